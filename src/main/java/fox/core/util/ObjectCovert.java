/*
 * Converts values between types by way of their string form. strToObject parses a string into a
 * wrapper, Boolean, Character, CharSequence or Date subclass. objectToStr renders a value as text,
 * with float and double exponent notation expanded to plain digits. convert first handles
 * identity, java.sql date types and byte array boxing, then falls back to objectToStr followed by
 * strToObject. isBaseType reports whether a value is one of the simple types these methods treat
 * directly.
 */
package fox.core.util;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Locale;

public class ObjectCovert {
	
	/**
	 * Empty input yields null for numeric and boolean targets; numeric parsing throws
	 * NumberFormatException on non-numeric text.
	 */
	public static Object strToObject(String type, Class<?> classType) throws Exception {
		if(type == null){
			return null;
		}
		if (byte.class == classType || Byte.class == classType) {
			return type.length() > 0 ? Byte.valueOf(type) : null; 
		}else if (short.class == classType || Short.class == classType) {
			return type.length() > 0 ? Short.valueOf(type) : null; 
		}else if (int.class == classType || Integer.class == classType) {
			return type.length() > 0 ? Integer.valueOf(type) : null; 
		}else if (long.class == classType || Long.class == classType) {
			return type.length() > 0 ? Long.valueOf(type) : null; 
		}else if (float.class == classType || Float.class== classType) {
			return type.length() > 0 ? Float.valueOf(type) : null; 
		}else if (double.class == classType || Double.class== classType) {
			return type.length() > 0 ? Double.valueOf(type) : null; 
		}else if (char.class == classType || Character.class== classType) {
			// Takes the first character only; an empty string throws
			// StringIndexOutOfBoundsException.
			return type.charAt(0);
		}else if (boolean.class == classType || Boolean.class== classType) {
			// Any text other than "true", ignoring case, gives false.
			return type.length() > 0 ? Boolean.parseBoolean(type) : null; 
		}else if (CharSequence.class.isAssignableFrom(classType)) {
			return type;
		}
		
		// Date targets expect epoch milliseconds: e.g. "0" becomes the target built through its
		// public (long) constructor with 0L. Any failure is rethrown wrapped in RuntimeException.
		if(Date.class.isAssignableFrom(classType)){
			if(type.length() > 0){
				try{
					Class<?> clazz = classType;
					Long num = Long.valueOf(type);
					Constructor<?> smsConstructor = clazz.getConstructor(long.class);
					return smsConstructor.newInstance(num);
				}catch(Exception e){
					throw new RuntimeException(e);
				}
			}else{
				return null;
			}
		}
			
		// Any other target type ignores the string and returns a fresh instance from its public
		// no-argument constructor.
		return classType.newInstance();
	}
	
	public static String objectToStr(Object obj) throws Exception {
		if(obj == null){
			return null;
		}
		Class<?> classType = obj.getClass();
		if (byte.class == classType || Byte.class == classType ) {
			return obj.toString();
		} else if (short.class == classType || Short.class == classType ) {
			return obj.toString(); 
		} else if (int.class == classType || Integer.class == classType ) {
			return obj.toString(); 
		} else if (long.class == classType || Long.class == classType ) {
			return obj.toString(); 
		}else if (float.class == classType || Float.class== classType) {
			// Float and Double toString switch to exponent form for very large or small
			// magnitudes, so those strings are expanded to plain decimal.
			return converExponentFormatStr(obj.toString()); 
		}else if (double.class == classType || Double.class== classType) {
			return converExponentFormatStr(obj.toString()); 
		}else if (char.class == classType || Character.class== classType) {
			return obj.toString();
		}else if (boolean.class == classType || Boolean.class== classType) {
			return obj.toString(); 
		}else if (CharSequence.class.isAssignableFrom(classType)) {
			return obj.toString();
		}else{
			return obj.toString();
		}
	}
	
	/**
	 * Expands exponent notation by moving the decimal point. "1.2345E3" splits into integer "1",
	 * decimal "2345" and offset 3, giving "1234.5". "1.0E10" gives "1" + "0" + nine zeros =
	 * "10000000000". "-1.5E-4" keeps the sign and gives "-0.00015". Strings without an 'E' return
	 * unchanged.
	 */
	private static String converExponentFormatStr(String str) {
		int i = str.toUpperCase(Locale.CHINA).indexOf('E');
		if (i != -1) {
			int expOffset = Integer.parseInt(str.substring(i + 1));
			// Float and Double exponent output always has a '.' before the 'E', so j is a valid
			// index for those inputs.
			int j = str.indexOf('.');
			String integer = str.substring(0, j);
			String decimal = j != -1 ? str.substring(j + 1, i) : "";
			StringBuilder strBuilder = new StringBuilder();
			if (expOffset > 0) {
				strBuilder.append(integer);
				int len = decimal.length();
				if (expOffset == len) {
					strBuilder.append(decimal);
				} else if (expOffset < len) {
					strBuilder.append(decimal.substring(0, expOffset));
					strBuilder.append(".");
					strBuilder.append(decimal.substring(expOffset));
				} else {
					strBuilder.append(decimal);
					for (int k = 0; k < expOffset - len; k++) {
						strBuilder.append("0");
					}
				}
			} else {
				if (integer.startsWith("-")) {
					strBuilder.append("-");
					integer = integer.substring(1);
				}
				int len = integer.length();
				if (expOffset * -1 == len) {
					strBuilder.append(integer);
					strBuilder.append(decimal);
				} else if (expOffset * -1 < len) {
					strBuilder.append(integer.substring(0, len + expOffset));
					strBuilder.append(".");
					strBuilder.append(integer.substring(len + expOffset));
					strBuilder.append(decimal);
				} else {
					strBuilder.append("0.");
					for (int k = 0; k < expOffset * -1 - len; k++) {
						strBuilder.append("0");
					}
					strBuilder.append(integer);
					strBuilder.append(decimal);
				}
			}
			str = strBuilder.toString();
		}
		return str;
	}

	/**
	 * Null counts as a base type; arrays and other objects do not.
	 */
	public static boolean isBaseType(Object obj){
		if(obj == null){
			return true;
		}
		Class<?> classType = obj.getClass();
		if(classType.isPrimitive()){
			return true;
		}
		if (classType == Byte.class || classType == byte.class) return true; 
		if (classType == Short.class || classType == short.class) return true;
		if (classType == Integer.class || classType == int.class) return true;
		if (classType == Long.class || classType == long.class) return true;
		if (classType == Float.class || classType == float.class) return true;
		if (classType == Double.class || classType == double.class) return true;
		if (classType == Character.class || classType == char.class) return true;
		if (CharSequence.class.isAssignableFrom(classType)) return true;
		if (Date.class.isAssignableFrom(classType)) return true;
		if (classType == Boolean.class) return true;
		
		
		return false;
	}
	
	public static Object convert(Object src, Class<?> toClass) throws Exception {
		if (src == null) {
			return src;
		}
		Class<?> fromClass = src.getClass();
		if (fromClass == toClass) {
			return src;
		}
		
		//Date
		if (fromClass == java.sql.Date.class && toClass == Date.class) {
			// java.sql Date, Timestamp and Time each become a new java.util.Date with the same
			// millisecond value, but only when toClass is exactly Date.class.
			java.sql.Date temp = (java.sql.Date)src;
			return new Date(temp.getTime());
		}
		
		if (fromClass == java.sql.Timestamp.class && toClass == Date.class) {
			java.sql.Timestamp temp = (java.sql.Timestamp)src;
			return new Date(temp.getTime());
		}
		
		if (fromClass == java.sql.Time.class && toClass == Date.class) {
			java.sql.Time temp = (java.sql.Time)src;
			return new Date(temp.getTime());
		}
		
		// For a byte[] target, a Byte[] source is unboxed element by element, and a null element
		// throws NullPointerException. Any other source is cast directly, which throws
		// ClassCastException.
		if (byte[].class == toClass) {
			//byte[]
			if (Byte[].class == fromClass) {
				Byte[] srcArray = (Byte[])src;
				byte[] dest = new byte[srcArray.length];
				for (int i = 0; i < srcArray.length; i++) {
					dest[i] = srcArray[i];
				}
				return dest;
			} else {
				return (byte[])src;
			}
		}
		
		// Mirror case: a byte[] source is boxed into a new Byte[], and other sources are cast
		// directly.
		if (Byte[].class == toClass) {
			//Byte[]
			if (byte[].class == fromClass) {
				byte[] srcArray = (byte[])src;
				Byte[] dest = new Byte[srcArray.length];
				for (int i = 0; i < srcArray.length; i++) {
					dest[i] = srcArray[i];
				}
				
				return dest;
			} else {
				return (Byte[])src;
			}
		}
		
		// String round trip: e.g. Integer 5 to Long gives "5" and then Long 5, while Double 3.5 to
		// Integer throws NumberFormatException from Integer.valueOf("3.5").
		return strToObject(objectToStr(src), toClass);
	}
}
