/*
 * Lists error codes, each pairing a code string and a default message with an ErrorType category.
 * Bridge failures use negative numeric strings from -2005 to -2013, the general network-parameter
 * error uses 50001, and business errors use YXXT-prefixed codes from YXXT00002 to YXXT00014. Codes
 * are strings so numeric and prefixed forms can coexist. No two constants share a code, and a new
 * one should keep that, since callers are handed the code as the way to tell errors apart.
 */
package fox.core.exception;

/**
 * @description 系统异常码定义
 */
public enum YUExceptionCode {
    /**
     * Constants are not in code order, since -2005 follows -2007, so ordinal() does not track the
     * code.
     */
    YU_ERR_JSFUNC_NAME("-2006", "JS name error!", ErrorType.NATIVE_ERROR),
    YU_ERR_JSFUNC_ACTION("-2007", "JS action error!", ErrorType.NATIVE_ERROR),
    YU_ERR_JSFUNC_CALLBACKID("-2005", "JS callback error!", ErrorType.NATIVE_ERROR),
    YU_ERR_JSFUNC_PARAM("-2008", "JS params error!", ErrorType.NATIVE_ERROR),
    YU_ERR_JSON_OBJECT("-2009", "transform JSON->OBJ  error!", ErrorType.NATIVE_ERROR),
    YU_ERR_INVOKE_NATIVE("-2012", "Native-> Call ->JS  error!", ErrorType.NATIVE_ERROR),
    /**
     * Marks a failure inside executed JavaScript, the only constant with JS_ERROR; the bridge
     * entries above it use NATIVE_ERROR.
     */
    YU_ERR_JS_EXECUTE("-2013", "JavaScript execute error!", ErrorType.JS_ERROR),
    /**
     * 业务请求失败异常码,其中YU_NETWORK_PARAMS为通用的请求失败,其他为特定的请求失败错误码
     */
    YU_NETWORK_PARAMS("50001", "网络请求参数异常", ErrorType.NATIVE_ERROR),

    /**
     * 整包升级接口请求失败错误码
     */
    YU_PACKAGE_UPGRADE_APP("YXXT00002", "请求整包升级接口失败,请联系管理员", ErrorType.BUSINESS_ERROR),

    /**
     * H5包升级请求失败
     */
    YU_PACKAGE_UPGRADE_H5("YXXT00003", "请求H5包升级接口失败,请联系管理员", ErrorType.BUSINESS_ERROR),

    /**
     * 整包升级接口返回参数异常
     */
    YU_PACKAGE_UPGRADE_APP_DATA("YXXT00004", "整包升级接口返回参数异常,请联系管理员", ErrorType.BUSINESS_ERROR),

    /**
     * H5包升级接口返回参数异常
     */
    YU_PACKAGE_UPGRADE_H5_DATA("YXXT00005", "H5包升级接口返回参数异常,请联系管理员", ErrorType.BUSINESS_ERROR),

    /**
     * MD5校验失败
     */
    YU_PACKAGE_UPGRADE_H5_MD5("YXXT00006", "MD5检验失败,请联系管理员", ErrorType.BUSINESS_ERROR),

    /**
     * 阿里云OSS错误码
     */
    YU_ALIYUN_OOS_fail("YXXT00007", "实际的错误信息(阿里云抛出的)", ErrorType.BUSINESS_ERROR),

    /**
     * 未初始化影像平台
     */
    YU_ALIYUN_OOS_INIT("YXXT00008", "未初始化影像平台,请调用初始化方法", ErrorType.BUSINESS_ERROR),

    /**
     * 指定的文件路径不合法或文件不存在
     */
    YU_ALIYUN_FILE_PAHT("YXXT00009", "指定的文件路径不合法或文件不存在", ErrorType.BUSINESS_ERROR),

    /**
     * 所需参数为空
     */
    YU_ALIYUN_PARAM_NULL("YXXT00010", "所需参数为空，请重新赋值", ErrorType.BUSINESS_ERROR),

    /**
     * Json参数格式错误
     */
    YU_ALIYUN_PARAM_JSON_FORMAT("YXXT00011", "Json参数格式错误!", ErrorType.BUSINESS_ERROR),

    /**
     * 阿里云错误信息
     */
    YU_ALIYUN_ERROR("YXXT00012", "实际的错误信息(阿里云抛出的)", ErrorType.BUSINESS_ERROR),

    /**
     * 所需参数为空
     */
    YU_CURRENT_PARAM_NULL("YXXT00013", "所需参数为空", ErrorType.BUSINESS_ERROR),

    /**
     * Json参数格式错误
     */
    YU_CURRENT_PARAM_JSON_FORMAT("YXXT00014", "Json参数格式错误", ErrorType.BUSINESS_ERROR),
    /**
     * This semicolon ends the constant list so the fields can follow; add new constants above it.
     */
    ;

    private String errorCode;
    private String message;
    private ErrorType errorType;

    YUExceptionCode(String errorCode, String message, ErrorType errorType) {
        this.errorCode = errorCode;
        this.message = message;
        this.errorType = errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the fixed default text, not a message built at run time.
     */
    public String getMessage() {
        return message;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    /**
     * <code>@keyword</code>:异常类型
     */
    public enum ErrorType{
        /**
         * Groups codes by origin so handlers can react by category rather than by code.
         */
        JS_ERROR ,NATIVE_ERROR ,DEGRAD_ERROR,BUSINESS_ERROR;
    }
}
