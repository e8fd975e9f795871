/*
 * Exception for failed parameter checks, passing code and message to YUException.
 */
package fox.core.exception;

/**
 * @menu 参数异常类
 * @description 用于定义参数校验的异常类
 */
public class YUParamsException extends YUException {
    public YUParamsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
