/*
 * Rotates an NV21 frame (a full-size luma plane followed by interleaved chroma pairs at half
 * resolution) into a new array. width and height describe the source, and a 90 or 270 degree
 * result has them swapped.
 */
package com.megvii.idcard.utils;

public class RotaterUtil {

    public static byte[] rotate(byte[] nv21, int width, int height, int rotation) {
        // 0 or any unlisted angle returns the input array itself, not a copy.
        switch (rotation) {
            case 0:
                break;
            case 90:
                nv21 = rotateYUV420Degree90(nv21, width, height);
                break;
            case 180:
                nv21 = rotateYUV420Degree180(nv21, width, height);
                break;
            case 270:
                nv21 = rotateYUV420Degree270(nv21, width, height);
                break;
        }
        return nv21;
    }

    /**
     * 顺时针旋转
     */
    public static byte[] rotateYUV420Degree90(byte[] nv21, int width, int height) {
        // Needs width*height*3/2 bytes, for example 12 for a 4x2 frame, and the input must be at
        // least that long.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Rotate the Y luma
        int i = 0;
        for (int x = 0; x < width; x++) {
            // Each output row is a source column read bottom to top: for width 4 and height 2 the
            // first bytes are nv21[4], then nv21[0].
            for (int y = height - 1; y >= 0; y--) {
                yuv[i] = nv21[y * width + x];
                i++;
            }
        }
        // Rotate the U and V color components
        i = width * height * 3 / 2 - 1;
        // Chroma is written backwards from the last index, taking source column pairs from the
        // right, so x-1 lands just before x.
        for (int x = width - 1; x > 0; x = x - 2) {
            for (int y = 0; y < height / 2; y++) {
                yuv[i] = nv21[(width * height) + (y * width) + x];
                i--;
                yuv[i] = nv21[(width * height) + (y * width) + (x - 1)];
                i--;
            }
        }
        return yuv;
    }

    /**
     * 旋转180度
     */
    public static byte[] rotateYUV420Degree180(byte[] nv21, int width, int height) {
        byte[] yuv = new byte[width * height * 3 / 2];
        int i = 0;
        int count = 0;
        for (i = width * height - 1; i >= 0; i--) {
            yuv[count] = nv21[i];
            count++;
        }
        // Pairs are taken from the end and copied as i-1 then i, so pair order reverses while each
        // pair keeps its byte order.
        for (i = width * height * 3 / 2 - 1; i >= width * height; i -= 2) {
            yuv[count++] = nv21[i - 1];
            yuv[count++] = nv21[i];
        }
        return yuv;
    }

    /**
     * 逆时针旋转
     */
    public static byte[] rotateYUV420Degree270(byte[] nv21, int width, int height) {
        byte[] yuv = new byte[width * height * 3 / 2];
        int wh = width * height;
        int uvHeight = height >> 1; // uvHeight = height / 2
        // Rotate the Y luma

        int k = 0;
        for (int i = 0; i < width; i++) {
            int nPos = width - 1;
            for (int j = 0; j < height; j++) {
                // Output row i is source column width-1-i read top to bottom: for width 4 the
                // first bytes are nv21[3], then nv21[7].
                yuv[k] = nv21[nPos - i];
                k++;
                nPos += width;
            }
        }
        // Rotate the U and V color components
        for (int i = 0; i < width - 1; i += 2) {
            int nPos = wh + width - 1;
            for (int j = 0; j < uvHeight; j++) {
                // The left byte of each chroma pair is copied first, so the pair keeps its order.
                yuv[k] = nv21[nPos - i - 1];
                k++;
                yuv[k] = nv21[nPos - i];
                k++;
                nPos += width;
            }
        }
        return yuv;
    }
}
