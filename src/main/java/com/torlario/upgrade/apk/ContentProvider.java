package com.torlario.upgrade.apk;

import android.support.v4.content.FileProvider;

/**
 * 安装包共享路径使用的 FileProvider
 */

public class ContentProvider extends FileProvider {
}
