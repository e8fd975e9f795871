/*
 * Checks that a path is usable by creating it: a file path gets its parent folders and an empty
 * file, and a folder path gets created.
 */
package fox.core.proxy.system.jsapi.mediahelper;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Desc: 规范化处理后的检查工具类
 */

public class ParameterCheckUtils {

    /**
     * 有文件夹的权限，但是没有判断文件读写权限
     * @param filename
     * @return
     */
    public static boolean checkFilename(String filename) {
        //filename 文件名：文件则尝试创建文件，目录则尝试创建目录
        // create no content file  /app/doc/mp/aa/ccc
        boolean ret = true;
        if (!TextUtils.isEmpty(filename)) {
            File file = new File(filename);
            // Existing directories and names ending in "/" are handled as folders; anything else
            // is handled as a file.
            if (!file.isDirectory() && !filename.endsWith("/")) {
                File parentFile = null;
                try {
                    parentFile = file.getParentFile();
                    // A bare name like "a.jpg" has no parent, so this dereference throws and the
                    // result is false.
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    // Opening the stream creates the file and truncates any existing one to zero
                    // bytes.
                    new FileOutputStream(file).close();
                } catch (Exception e) {
                    ret = false;
                }
            } else {
                // 文件相关，仅仅处理创建文件夹
                if (!file.exists()) {
                    boolean mkdirs = file.mkdirs();
                    // A failed mkdirs gives false; an existing folder passes untouched.
                    if (!mkdirs) {
                        ret = false;
                    }
                }
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
