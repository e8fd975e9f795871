/*
 * Computes MD5 digests and returns them as lowercase hexadecimal strings, with overloads for a
 * byte array, a file, an input stream and a password string. Each overload feeds its bytes into a
 * fresh MessageDigest. It then turns the 16-byte result into 32 hex characters by masking each
 * byte to the range 0..255 and left-padding single-digit values with '0'. The class keeps no
 * state, so the methods can be called in any order.
 */
package fox.core.security.sign;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 计算字节数组的MD5
     *
     * @param data
     * @return
     * @throws NoSuchAlgorithmException
     */
    public static String digestMD5(byte[] data) throws NoSuchAlgorithmException {

        // The whole array is hashed in a single update, and a new MessageDigest is created on
        // every call, so no digest state carries over between calls.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(data);
        byte bytes[] = digest.digest();
        StringBuilder sb = new StringBuilder();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension. For example, byte -1 becomes 255 and prints
            // "ff" rather than "ffffffff", while byte 10 prints "a" and is padded below to "0a",
            // keeping every byte at exactly two characters.
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() < 2) {
                sb.append('0');
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * 计算文件的MD5
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static String digestMD5(File file) throws IOException, NoSuchAlgorithmException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 4096-byte chunks so a large file is hashed without being loaded whole; only
            // the readCount bytes actually filled are fed to the digest.
            byte buffer[] = new byte[4096];
            int readCount = 0;
            while ((readCount = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, readCount);
            }
            byte bytes[] = digest.digest();
            StringBuilder sb = new StringBuilder();
            String temp = null;
            for (int i = 0; i < bytes.length; i++) {
                temp = Integer.toHexString(bytes[i] & 0xFF);
                if (temp.length() < 2) {
                    sb.append('0');
                }
                sb.append(temp);
            }
            return sb.toString();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * 计算输入流的MD5
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    public static String digestMD5(InputStream inputStream) throws IOException,
            NoSuchAlgorithmException {

        // The stream is read until read returns -1, but it is not closed here; the caller keeps
        // ownership of it and must close it.
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte buffer[] = new byte[4096];
        int readCount = 0;
        while ((readCount = inputStream.read(buffer)) > 0) {
            digest.update(buffer, 0, readCount);
        }
        byte bytes[] = digest.digest();
        StringBuilder sb = new StringBuilder();
        String temp = null;
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() < 2) {
                sb.append('0');
            }
            sb.append(temp);
        }
        return sb.toString();

    }

    /**
     * 密码MD5值
     *
     * @param password
     * @return
     */
    public static String md5Password(String password) {
        StringBuffer sub = new StringBuffer();
        try {
            // Provider lookup matches algorithm names without regard to case, so "md5" selects the
            // same algorithm as "MD5" in the overloads above.
            MessageDigest digest = MessageDigest.getInstance("md5");
            // The password is encoded with the platform default charset before hashing, and the
            // whole digest is computed in one call.
            byte[] result = digest.digest(password.getBytes());
            for (byte b : result) {
                int num = b & 0xff;
                String str = Integer.toHexString(num);
                if (str.length() == 1) {
                    sub.append("0");
                }
                sub.append(str);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sub.toString();
    }
}
