/*
 * Holds a code, a message and a data payload, and renders them as three single-quoted JavaScript
 * string literals joined by commas, ready to splice into a JS call's argument list. Each value is
 * escaped first, so its content cannot close the quotes or break the line.
 */
package fox.core.bridge;

public class BridgeExecuteJsParam {
    private String code;
    private String message;
    private Object data;

    public BridgeExecuteJsParam(String code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String toJsString() {
        // String.valueOf turns a null code or message into the text "null", while a null data
        // becomes an empty literal; for example code "0", message "ok" and data null give
        // '0','ok',''.
        return new StringBuffer().append("'").append(escapeJs(String.valueOf(code))).append("',")
                .append("'").append(escapeJs(String.valueOf(message))).append("',")
                .append("'").append(escapeJs(data == null ? "" : data.toString())).append("'").toString();
    }

    private static String escapeJs(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '<':
                case '>':
                case '\u2028':
                case '\u2029':
                    sb.append(String.format("\\u%04X", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
