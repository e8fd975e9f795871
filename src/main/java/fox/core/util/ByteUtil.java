/*
 * Converts between big-endian byte arrays and int or long values, and renders bytes as lowercase
 * hex. Each read method is the inverse of the matching write method.
 */
package fox.core.util;

/**
 * 字节数组与数值互转(大端)
 */
public class ByteUtil {

    public static String byte2Hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so byte -1 prints "ff" and not "ffffffff".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static long byteArray2Long(byte[] bytes, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Each step shifts earlier bytes up, so the byte at offset ends highest. The array
            // needs offset+8 bytes or indexing throws.
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    public static int byteArray2Int(byte[] bytes, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    public static byte[] long2byteArray(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            // Fills from the last index so the lowest byte lands at the end. The unsigned shift
            // keeps sign bits from leaking into later bytes.
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    public static byte[] int2byteArray(int value) {
        byte[] bytes = new byte[4];
        for (int i = 3; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }
}
