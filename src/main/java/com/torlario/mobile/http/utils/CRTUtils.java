/*
 * Builds RSA keys from Base64 text and encrypts or decrypts a single block with PKCS#1 v1.5
 * padding, using a new Cipher for each call.
 */
package com.torlario.mobile.http.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA密钥载入与加解密(RSA/ECB/PKCS1Padding), 密钥为Base64的X.509公钥或PKCS#8私钥
 */
public class CRTUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static PublicKey loadPublicKeyByStr(String key) throws Exception {
        // The text must be the bare Base64 body. PEM header lines contain dashes, which make
        // decode throw.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(key)));
    }

    public static PrivateKey loadPrivateKeyByStr(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key)));
    }

    public static byte[] encrypt(PublicKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // doFinal takes one block only: with a 2048-bit key, input longer than 256 - 11 = 245
        // bytes is rejected.
        return cipher.doFinal(data);
    }

    public static byte[] decryptPrivate(PrivateKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // A wrong key or damaged input throws BadPaddingException.
        return cipher.doFinal(data);
    }
}
