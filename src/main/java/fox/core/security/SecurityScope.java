package fox.core.security;

/**
 * 需要加密保护的范围
 */
public enum SecurityScope {
    /**
     * 文件服务请求带上客户端IP的加密凭证
     */
    Http,
    /**
     * 本地资源文件加密存储
     */
    File
}
