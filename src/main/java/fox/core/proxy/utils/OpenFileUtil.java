/*
 * Opens a local file by passing its absolute path and the platform context to the core opener, and
 * returns that opener's result.
 */
package fox.core.proxy.utils;

import java.io.File;

import fox.core.Platform;

/**
 * 打开本地文件
 */
public class OpenFileUtil {

    public static boolean openFile(File file, String fileName) {
        return fox.core.util.OpenFileUtil.openFile(Platform.getInstance().getContext(), file.getAbsolutePath());
    }
}
