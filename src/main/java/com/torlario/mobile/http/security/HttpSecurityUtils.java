/*
 * Builds per-request headers and encrypts request bodies. resetEncodeHeader copies the caller's
 * headers and fills in deviceId. For requests other than GET it adds a timestamp, a SHA-256
 * signature and a consult value, which is either null or a fresh work key from AESKey encrypted
 * with RSA. getEncodeContent then AES-encrypts the body with AESKey's current work key, or hands
 * it to EncryPtionUtil. A key that resetEncodeHeader replaces is the one later getEncodeContent
 * calls use.
 */
package com.torlario.mobile.http.security;

import android.text.TextUtils;

import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.header.YuHeaderConst;
import com.torlario.mobile.http.utils.EncryPtionUtil;

import fox.core.Platform;
import fox.core.security.aes.AESUtils;
import fox.core.security.rsa.RSAUtils;
import fox.core.security.sign.SHAHexUtils;
import fox.core.util.DeviceIdGenerator;

import java.util.HashMap;

/**
 *
 *网络请求安全层
 */
public class HttpSecurityUtils {

    /**
     * Key text passed to RSAUtils.encrypt to wrap each new work key, and returned by
     * getPublicRSAKey.
     */
    private static String publicRSAKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCC8WpqYTF9jqVjT2Zq0JPrker1DHCU5N4HPSGQ3RHoqbqkfJiRzDyNbTHzHLQoxNUZipo20hkr6/RE3Q+31EaGGC/aaE7bhTqNpyP6R6X++FNH+h+8faW/giUXD54bINyeR1qwCMrUOH87Zhm/wnq/+AGdo/qkBSNS9UxsiMD0jwIDAQAB";

    public static String getPublicRSAKey() {
        return publicRSAKey;
    }

    /*
    * get signature
     */
    private static String getSignValue(String timeStamp, String postData, String diviceId) {

        // Plain concatenation with no separator: timestamp "123", data "{a=1}" and deviceId
        // "abcd1234" give "123{a=1}1234". diviceId needs at least four characters, or substring
        // throws StringIndexOutOfBoundsException.
        String mBuilder = timeStamp +

                postData +

                diviceId.substring(diviceId.length() - 4, diviceId.length());

        return SHAHexUtils.getSHA256(mBuilder);

    }


    private static String getWorkKey(String mRandomKey, String publicRSAKey) {

        // Any encryption exception is printed and swallowed, so the consult header then carries an
        // empty string instead of failing the request.
        try {
            return RSAUtils.encrypt(mRandomKey, publicRSAKey);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 加密获取网络请求header
     */
    public static HashMap<String, String> resetEncodeHeader(String httpMethod, HttpInputData httpInputData) {
        // The copy leaves the caller's header map unchanged.
        HashMap<String, String> encodeHeader = new HashMap<>();
        HashMap<String, String> header = httpInputData.getHeader();
        if (header != null) {
            encodeHeader.putAll(header);
        }

        // A non-empty deviceId from the caller wins; otherwise DeviceIdGenerator's value is filled
        // in for every method, GET included.
        if (TextUtils.isEmpty(encodeHeader.get(YuHeaderConst.HEADER_KEY_DIVICEID))) {
            encodeHeader.put(YuHeaderConst.HEADER_KEY_DIVICEID, DeviceIdGenerator.readDeviceId(Platform.getInstance().getApplicationContext()));
        }

        // GET requests return here, without timestamp, signature or consult.
        if ("GET".equalsIgnoreCase(httpMethod)) {
            return encodeHeader;
        }

        // The signed timestamp goes out in its header, so the server can recompute the signature.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        encodeHeader.put(YuHeaderConst.HEADER_KEY_TIMESTAMP, timeStamp);
        // getParameter() must be non-null, because its toString() text is what gets signed.
        encodeHeader.put(YuHeaderConst.HEADER_KEY_SIGNATURE, getSignValue(timeStamp, httpInputData.getParameter().toString(), encodeHeader.get(YuHeaderConst.HEADER_KEY_DIVICEID)));
        // A new work key is made when the caller asks with consult "1", or when encryption is on
        // and no key is held yet.
        if ((header != null && "1".equals(header.get(YuHeaderConst.HEADER_KEY_CONSULT)))
                || ("1".equals(httpInputData.getIsEncrypt()) && TextUtils.isEmpty(AESKey.getWorkKey()))
                ) {
            AESKey.clearWorkKey();
            encodeHeader.put(YuHeaderConst.HEADER_KEY_CONSULT, getWorkKey(AESKey.createWorkKey(), publicRSAKey));
        } else {
            // Otherwise consult maps to null, overriding any value copied from the caller.
            encodeHeader.put(YuHeaderConst.HEADER_KEY_CONSULT, null);
        }

        return encodeHeader;
    }

    /**
     * 加密数据
     *
     * @param data         待加密数据
     * @param isEncodeFlag 是否需要加密，为 "1" 时加密，否则不加密
     * @return 加密后数据，在加密标示isEncodeFlag 不为 "1" 时，返回传入的data
     */
    public static String getEncodeContent(String data, String isEncodeFlag) {

        String outputData = data;
        // Only the exact string "1" enables encryption; null or "0" return data unchanged.
        if ("1".equals(isEncodeFlag)) {
            outputData = AESUtils.aesEncode(data, AESKey.getWorkKey());
        }
        return outputData;
    }

    public static String getEncodeContent(String data, String isEncodeFlag, String isEncrypt) {

        // When isEncrypt is "1", EncryPtionUtil gets the data and isEncodeFlag; otherwise the AES
        // path above decides by isEncodeFlag.
        if (TextUtils.equals(isEncrypt, "1"))
            return EncryPtionUtil.getInstance(Platform.getInstance().getApplicationContext()).toEncryption(data, isEncodeFlag);
        else
            return getEncodeContent(data, isEncodeFlag);
    }

    /**
     * 保存加密工作密钥
     */
    public static void saveWorkingKey() {
        AESKey.saveWorkKey();
    }

}
