/*
 * File-system helpers: a recursive size sum, and a creator for files or directories that reports
 * its outcome as a byte code.
 */
package fox.core.resource.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class DHFile {

    /**
     * 文件大小, 目录为其下所有文件之和
     */
    public static long getFileSize(File file) {
        // A null or missing file counts as zero, and so does a directory whose listing comes back
        // null.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 创建文件, 以 / 结尾时创建目录
     *
     * @return 1 成功, -1 失败, -2 已存在
     */
    public static byte createNewFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return -2;
        }
        if (path.endsWith("/")) {
            // A trailing slash, as in "a/b/", creates the whole directory chain.
            return file.mkdirs() ? (byte) 1 : -1;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return -1;
        }
        try {
            // A false return means the file appeared in the meantime, so it is reported as -2, the
            // same code as the exists check.
            return file.createNewFile() ? (byte) 1 : -2;
        } catch (IOException e) {
            return -1;
        }
    }
}
