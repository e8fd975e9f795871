package fox.core.exception;

/**
 * @menu 系统异常基类
 * @description 携带字符串错误码的异常, 错误码原样回传给页面
 */
public class YUException extends Exception {
    private final String errorCode;

    /**
     * errorCode is kept as given, null included, and stays separate from the message.
     */
    public YUException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
