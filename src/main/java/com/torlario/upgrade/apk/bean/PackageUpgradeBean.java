/*
 * Plain holder of two public strings: a download URL and an upgrade flag.
 */
package com.torlario.upgrade.apk.bean;

public class PackageUpgradeBean {
    /**
     * 下载地址
     */
    public String fileUrl;
    /**
     * 升级标识
     */
    public String upgradeFlag;
}
