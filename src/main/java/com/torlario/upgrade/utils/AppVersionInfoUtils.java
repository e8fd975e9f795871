/*
 * Checks market package names in list order and returns the first one that the single-package
 * isAvilible reports installed.
 */
package com.torlario.upgrade.utils;

import android.content.Context;

import java.util.List;

/**
 * 应用市场工具, 单个包名的检测和跳转见 com.obnozo.upload.AppVersionInfoUtils
 */
public class AppVersionInfoUtils extends com.obnozo.upload.AppVersionInfoUtils {

    /**
     * @return 第一个已安装的应用市场包名, 都未安装时为 null
     */
    public static String isAvilible(Context context, List<String> marketPackages) {
        // An empty list returns null; a null list throws NullPointerException.
        for (String packageName : marketPackages) {
            if (isAvilible(context, packageName)) {
                return packageName;
            }
        }
        return null;
    }
}
