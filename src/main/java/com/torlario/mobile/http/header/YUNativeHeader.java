package com.torlario.mobile.http.header;

/**
 * 请求头
 */

public class YUNativeHeader {
    /**
     * 工作密钥协商信息
     */
    String consult;
    /**
     * 请求参数签名
     */
    String signature;
    /**
     * 是否为数据体加密报文
     */
    String isEncrypt;
    /**
     * 应用标识
     */
    String appId;
    /**
     * 渠道标识
     */
    String channelId;
    /**
     * 客户设备标识
     */
    String deviceId;
    /**
     * 应用版本号（版本名-版本号）
     */
    String appVer;
    /**
     * 终端语言版本
     */
    String appLang;
    /**
     * 设备平台
     */
    String platform;
    /**
     * 认证信息
     */
    String Authorization;
    /**
     * 请求时间戳 精确到毫秒
     */
    String timestamp;
}
