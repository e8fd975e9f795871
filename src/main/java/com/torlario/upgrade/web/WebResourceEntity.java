/*
 * Package-private response wrapper whose getters flatten the private Data payload and return
 * defaults when it is absent.
 */
package com.torlario.upgrade.web;

class WebResourceEntity {
    /**
     * 出参
     */
    Data data;

    /**
     * 错误提示
     */
    String message;

    /**
     * 数据体
     */
    private static class Data{
        String appId;
        /**
         * 关联资源ID
         */
        long offId;
        /**
         * 文件路径
         */
        String offUrl;
        /**
         * 资源md5
         */
        String md5;
        /**
         * 升级类型
         */
        String upgradeFlag;


        /**
         * 版本说明
         */
        String offDesc;

    }

    /**
     * Returns 0 when data is null, the same value as an unset long field, so callers cannot tell
     * the two apart.
     */
    public long getOffId() {
        return data!=null?
                data.offId:0;
    }

    /**
     * Empty string when data is null; null if data exists but the field was never set.
     */
    public String getOffUrl() {
        return data!=null?
                data.offUrl:"";
    }

    public String getMd5() {
        return data!=null?
                data.md5:"";
    }

    public String getUpgradeFlag() {
        return data!=null?
                data.upgradeFlag:"";
    }

    public String getAppId() {
        return data!=null?
                data.appId:"";
    }

    /**
     * The fallback when data is null is a fixed status text rather than an empty string.
     */
    public String getOffDesc() {
        return data!=null?
                data.offDesc:"最新版本,升级中...";
    }
}
