/*
 * Hashes a string with MessageDigest and returns the digest as lowercase hexadecimal, two
 * characters per byte.
 */
package com.torlario.mobile.http.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * @param password 待计算摘要的字符串
     * @return 摘要的十六进制字符串
     */
    public static String md5Password(String password) {
        StringBuffer buf = new StringBuffer();
        try {
            //创建一个提供信息摘要算法的发动机对象，相关算法
            MessageDigest digest = MessageDigest.getInstance("");
            //把password转换成byte[]字符串，然后校验加密
            byte[] result = digest.digest(password.getBytes());

            for (byte b : result) {
                // 与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                // Pads single-digit values: for example, 10 gives "a" and is written as "0a".
                if (str.length() == 1) {
                    buf.append("0");
                }
                buf.append(str);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return buf.toString();
    }
}
