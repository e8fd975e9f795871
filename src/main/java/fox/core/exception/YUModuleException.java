/*
 * Exception for failures inside a module, passing code and message to YUException.
 */
package fox.core.exception;

/**
 * <code>@keyword</code>:YUModuleException 模块内部错误
 */
public class YUModuleException extends YUException {
    public YUModuleException(String errorCode, String message) {
        super(errorCode, message);
    }
}
