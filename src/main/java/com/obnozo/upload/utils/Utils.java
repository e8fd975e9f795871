package com.obnozo.upload.utils;

/**
 * 上传工具
 */
public class Utils {

    /**
     * 删除上传记录. 上传器不启用数据库(YUUploader.initialize), 没有记录可删
     */
    public static void deleteDatabaseEntryInBackground(String uploadId) {
    }
}
