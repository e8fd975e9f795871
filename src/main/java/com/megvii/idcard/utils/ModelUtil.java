/*
 * Copies a raw resource into a byte array, 1 KB at a time.
 */
package com.megvii.idcard.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ModelUtil {

    public static byte[] readModel(Context context, int resId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        InputStream is = null;

        try {
            is = context.getResources().openRawResource(resId);
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
        } catch (IOException e) {
            // The bytes read so far are returned, possibly none; a missing resource id throws
            // Resources.NotFoundException, which is not caught here.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // toByteArray still works after close, because closing a ByteArrayOutputStream has no
        // effect.
        return baos.toByteArray();
    }
}
