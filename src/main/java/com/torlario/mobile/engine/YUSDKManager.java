package com.torlario.mobile.engine;

/**
 * SDK 管理器
 */
public class YUSDKManager {
}
