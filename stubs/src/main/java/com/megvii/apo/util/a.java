/* Stand-in for the Megvii reply decoder (the Megvii SDK is not served): the reply is XORed with the repeating key bytes, which both encodes and decodes. */
package com.megvii.apo.util;

public class a {

    public static byte[] a(byte[] data, byte[] key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = key.length == 0 ? data[i] : (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }
}
