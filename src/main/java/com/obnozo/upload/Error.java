package com.obnozo.upload;

/**
 * 上传失败的原因, 与下载相同
 */
public class Error extends com.obnozo.downloader.Error {
}
