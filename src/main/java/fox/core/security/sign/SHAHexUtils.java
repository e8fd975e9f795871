/*
 * Hashes the UTF-8 bytes of a string with SHA-256 and returns the digest as hex, converted by
 * ByteUtil.
 */
package fox.core.security.sign;

import fox.core.util.ByteUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 摘要, 小写十六进制
 */
public class SHAHexUtils {

    public static String getSHA256(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return ByteUtil.byte2Hex(digest.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the result is an empty string instead of an exception.
            return "";
        }
    }
}
