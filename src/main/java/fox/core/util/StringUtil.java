/*
 * Static string helpers: one-character trimming, array lookup, a digits-only test, literal
 * splitting, locale-fixed formatting, JSON-style escaping and joining an error code with its
 * message.
 */
package fox.core.util;

import java.util.Locale;

public class StringUtil {
	/**
	 * Removes at most one c from each end: e.g. "/a/" with '/' gives "a", and "//a" gives "/a".
	 */
	public static String trimString(String value, char c) {
		if(value == null || value.equals("")){
			return value;
		}
		int beginIndex = 0;
		int endIndex = value.length();
		if (value.charAt(0) == c) {
			beginIndex = 1;
		}
		// The length check keeps endIndex from falling below beginIndex, so a lone "/" trims to ""
		// rather than failing.
		if (value.length() > beginIndex && value.charAt(value.length() - 1) == c) {
			endIndex = value.length() - 1;
		}
		return value.substring(beginIndex, endIndex);
	}
	
	public static int indexOf(String value, String[] arr) {
		if(arr == null || arr.length == 0){
			return -1;
		}
		for(int i = 0; i < arr.length; i++){
			String item = arr[i];
			// A null value matches the first null element.
			if(value == null && value == item){
				return i;
			}
			if(value != null && value.equals(item)){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Accepts only ASCII digits, with no sign or decimal point; an empty string returns false, and
	 * null throws NullPointerException.
	 */
	public static boolean isNumber(String value) {
		char[] values = value.toCharArray();
		for (int i = 0; i < values.length; i++) {
			if (values[i] >= '0' && values[i] <= '9') {
				continue;
			}
			return false;
		}
		return values.length > 0;
	}


	/**
	 * Splits on the literal segment, not a regex, growing the result 20 slots at a time. Empty
	 * fields between separators are kept, but a trailing separator adds none: "a,,b," gives ["a",
	 * "", "b"].
	 */
	public static String[] split(String value, String segment) {
		int length = value.length();

		if (length == 0) {
			return new String[0];
		} else {
			int chunks = 20;
			int lenSegment = segment.length();
			String[] array = new String[chunks];
			int pos = 0;
			int index = 0;

			while (true) {
				int nextPos = value.indexOf(segment, pos);
				if (nextPos == -1) {
					nextPos = length;
				}

				String token = value.substring(pos, nextPos);
				if (index == array.length) {
					String[] bigger = new String[index + chunks];
					System.arraycopy(array, 0, bigger, 0, array.length);
					array = bigger;
				}
				array[index++] = token;
				pos = nextPos + lenSegment;
				if (pos >= length) {
					String[] newArray = new String[index];
					System.arraycopy(array, 0, newArray, 0, index);
					return newArray;
				}
			}
		}
	}

	public static String format(String format, Object... args) {
		// Locale.US keeps '.' as the decimal separator whatever the device locale.
		return String.format(Locale.US, format, args);
	}

	/**
	 * isJsonString picks which quote gets a backslash: true escapes single quotes and leaves
	 * double quotes, and false does the reverse, e.g. say "hi" becomes say \"hi\". Backslash,
	 * slash, \b, \f, \n, \r and \t are always escaped.
	 */
	public static String stringJsonEscape(String str, boolean isJsonString) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
			case '"':
				if(isJsonString) {
					sb.append("\"");
				} else {
					sb.append("\\\"");
				}
				break;
			case '\'':
				if(isJsonString) {
					sb.append("\\'");
				} else {
					sb.append("'");
				}
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '/':
				sb.append("\\/");
				break;
			case '\b': // backspace
				sb.append("\\b");
				break;
			case '\f': // form feed
				sb.append("\\f");
				break;
			case '\n':// newline
				sb.append("\\n");
				break;
			case '\r': // carriage ret
				sb.append("\\r");
				break;
			case '\t': // horiz tab
				sb.append("\\t");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	public static String errorData(String errorCode,String errorInfo){
		return errorCode+ ":"+ errorInfo;
	}
}
