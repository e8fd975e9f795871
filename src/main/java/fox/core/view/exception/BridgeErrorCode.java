/*
 * Enumerates the bridge error codes, each pairing a string code and an English message with an
 * ErrorType that says whether the failure sits on the JavaScript or the native side. Codes are
 * strings, some positive five-digit values and some negative ones. Only YU_ERR_JS_EXECUTE is
 * JS_ERROR, and no constant uses DEGRAD_ERROR. Fields are set once in the constructor and read
 * through the getters.
 */
package fox.core.view.exception;

/**
 * Description: 错误码定义
 */
public enum BridgeErrorCode {
    YU_ERR_JSFUNC_NAME("10001", "JS name error!", ErrorType.NATIVE_ERROR),

    YU_ERR_JSFUNC_ACTION("10002", "JS action error!", ErrorType.NATIVE_ERROR),

    YU_ERR_JSFUNC_CALLBACKID("-2005", "JS callback error!", ErrorType.NATIVE_ERROR),

    YU_ERR_JSFUNC_PARAM("-2008", "JS params error!", ErrorType.NATIVE_ERROR),

    YU_ERR_JSON_OBJECT("-2009", "transform JSON->OBJ  error!", ErrorType.NATIVE_ERROR),

    YU_ERR_INVOKE_NATIVE("-2012", "Native-> Call ->JS  error!", ErrorType.NATIVE_ERROR),

    YU_ERR_JS_EXECUTE("-2013", "JavaScript execute error!", ErrorType.JS_ERROR);


    private String errorCode;

    private String message;

    private ErrorType errorType;

    /**
     * Classifies where an error came from; the enum constants above choose among these.
     */
    public enum ErrorType {JS_ERROR, NATIVE_ERROR, DEGRAD_ERROR;}


    BridgeErrorCode(String code, String message, ErrorType errorType) {
        this.errorCode = code;
        this.message = message;
        this.errorType = errorType;
    }


    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public ErrorType getErrorType() {
        return errorType;
    }


}
