/*
 * Shared instance that forwards to AESUtils. baseencrypt takes the key before the text, and
 * decrypt takes it after the cipher text.
 */
package com.torlario.mobile.http.utils;

import fox.core.security.aes.AESUtils;

/**
 * 报文加密用的AES
 */
public class AES {
    private static final AES INSTANCE = new AES();

    public static AES getInstance() {
        return INSTANCE;
    }

    public String baseencrypt(String key, String plain) {
        return AESUtils.aesEncode(plain, key);
    }

    public String decrypt(String cipherText, String key) {
        return AESUtils.aesDecode(cipherText, key);
    }
}
