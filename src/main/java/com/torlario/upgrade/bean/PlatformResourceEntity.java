/*
 * Response wrapper: the top-level code, message and sysId are returned as stored, while the nested
 * Data fields are exposed through flat getters. Nothing in the class assigns any field, so the
 * values must be filled in from outside the class.
 */
package com.torlario.upgrade.bean;

public class PlatformResourceEntity {
    String code;
    String message;
    String sysId;

  /**
   * Private, so callers reach these fields only through the flattening getters below.
   */
  private static  class Data {
        /**
         * 版本id
         */
        String versionId;
        /**
         * 文件地址
         */
        String fileUrl;
        /**
         * 文件md5
         */
        String md5;
        /**
         * 升级类型
         */
        String upgradeFlag;

        /**
         * 文件id
         */
        String pubId;

        /**
         * appId 包名
         */
        String appId;

        /**
         *升级内容描述
         */
        String pubDescribe;

    }

    Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getSysId() {
        return sysId;
    }

    /**
     * Each data getter returns an empty string when data is null, so a missing payload never
     * throws; if data exists but a field is unset, null is returned instead.
     */
    public String getVersionId() {
        return data != null ?
                data.versionId : "";
    }

    public String getFileUrl() {
        return data != null ?
                data.fileUrl : "";
    }

    public String getMd5() {
        return data != null ?
                data.md5 : "";
    }

    public String getUpgradeFlag() {
        return data != null ?
                data.upgradeFlag : "";
    }

    public String getpubId() {
        return data != null ?
                data.pubId : "";
    }

    public String getAppId() {
        return data != null ?
                data.appId : "";
    }
    /**
     * Unlike the other getters, the fallback when data is null is a fixed status text rather than
     * an empty string.
     */
    public String getPubDescribe(){
        return data != null ?
                data.pubDescribe : "最新版本,升级中...";
    }

}
