/*
 * Header key names read by HttpSecurityUtils when it builds signed request headers.
 */
package com.torlario.mobile.http.header;

/**
 * header存储常量
 */
public interface YuHeaderConst {


    String HEADER_KEY_DIVICEID = "deviceId";
    String HEADER_KEY_CONSULT = "consult";
    String HEADER_KEY_SIGNATURE = "signature";
    String HEADER_KEY_TIMESTAMP = "timestamp";
}
