/*
 * Creates and keeps the symmetric work key. createWorkKey builds a random key, stores its
 * encryption under a fixed key in sEncryptAESKeyTmp and returns the plain key; saveWorkKey then
 * moves that encrypted value into preferences. getWorkKey prefers the saved value, falls back to
 * the pending one, else returns empty. clearWorkKey blanks both.
 */
package com.torlario.mobile.http.security;

import android.text.TextUtils;

import fox.core.Platform;
import fox.core.security.aes.AESUtils;
import fox.core.util.DeviceIdGenerator;
import fox.core.util.PreferencesUtil;

import java.security.SecureRandom;

/**
 * 工作秘钥类
 *
 */
class AESKey {


    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    private static final String PREFERENCE_KEY_AES = "http_content_aes_key";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Encrypted key waiting between createWorkKey and saveWorkKey; null after save or clear.
     */
    static String sEncryptAESKeyTmp;


    /**
     * 初始化工作秘钥
     */
    static String createWorkKey() {

        String mRandomKey = generatorRandomKey();
        sEncryptAESKeyTmp = AESUtils.aesEncode(mRandomKey, AES_KEY);
        // The raw key is 17 characters (13 digits plus 4), so the first 16 are returned;
        // getWorkKey truncates the same way, so both give the same key.
        return mRandomKey != null && mRandomKey.length() > 16 ? mRandomKey.substring(0, 16) : mRandomKey;
    }

    static String getWorkKey() {

        String encryPtionKey = getEncryptWorkKey();
        String mRandomKey;
        if (!TextUtils.isEmpty(encryPtionKey)) {
            mRandomKey = AESUtils.aesDecode(encryPtionKey, AES_KEY);
        } else if (!TextUtils.isEmpty(sEncryptAESKeyTmp)) {
            mRandomKey = AESUtils.aesDecode(sEncryptAESKeyTmp, AES_KEY);
        } else {
            // Empty result when no key was created or saved.
            mRandomKey = "";
        }
        return mRandomKey != null && mRandomKey.length() > 16 ? mRandomKey.substring(0, 16) : mRandomKey;
    }

    static void saveWorkKey() {

        PreferencesUtil preferencesUtil = PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext());
        preferencesUtil.saveParam(PREFERENCE_KEY_AES, sEncryptAESKeyTmp);
        // Cleared so getWorkKey reads only the stored copy from now on.
        sEncryptAESKeyTmp = null;
    }

    static void clearWorkKey() {
        PreferencesUtil preferencesUtil = PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext());
        preferencesUtil.saveParam(PREFERENCE_KEY_AES, "");
        sEncryptAESKeyTmp = null;
    }

    private static String getEncryptWorkKey() {
        PreferencesUtil preferencesUtil = PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext());
        return (String) preferencesUtil.getParam(PREFERENCE_KEY_AES, "");
    }

    private static String generatorRandomKey() {

        // 13 位安全随机数字，与设备标识后 4 位拼接
        StringBuilder randomPart = new StringBuilder();
        for (int i = 0; i < 13; i++) {
            randomPart.append(RANDOM.nextInt(10));
        }
        String divicesId = DeviceIdGenerator.readDeviceId(Platform.getInstance().getApplicationContext());
        int length = divicesId.length();
        // Last four device-id characters; requires an id of at least four characters, since a
        // shorter one makes substring throw.
        String r16 = divicesId.substring(length - 4, length);
        return randomPart + r16;
    }
}
