/*
 * Extracts bundled zip archives from the assets folder version into the _www directory, once per
 * app version name unless the flag is cleared. release checks a per-version preference flag,
 * copies each matching archive to the local cache root, unzips it, deletes the copy and advances
 * the monitor, then sets the flag. clearReleasedFlag resets the flag so the next release extracts
 * again. A failure returns Status(1) without setting the flag, so extraction is retried on the
 * next call.
 */
package com.torlario.mobile.engine.version;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.torlario.mobile.engine.boot.IProgressMonitor;
import com.torlario.mobile.engine.boot.Status;

import fox.core.Platform;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.util.AppUtils;
import fox.core.util.PreferencesUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 初始版本释放类
 */
public class VersionRelease {

    private static Logger logger = LoggerFactory.getLogger(VersionRelease.class);

    /**
     * Created when the class loads, so getInstance needs no locking and returns this one object.
     */
    private static VersionRelease instance = new VersionRelease();

    /**
     * Prefix of the preference key; the current version name is appended, so a new version name
     * starts with the flag unset.
     */
    private static final String RELEASE_INITIAL_VERSION = "release_initial_version";

    private VersionRelease() {
    }

    public static VersionRelease getInstance() {
        return instance;
    }

    private static boolean isReleasedInitialVersion() {
        String appVersion = AppUtils.getVersionName(Platform.getInstance().getApplicationContext());
        // Defaults to false when no flag was saved for this version name.
        return (Boolean) PreferencesUtil.getInstance()
                .init(Platform.getInstance().getApplicationContext())
                .getParam(RELEASE_INITIAL_VERSION + appVersion, false);

    }

    private static void saveReleasedInitialVersion() {
        String appVersion = AppUtils.getVersionName(Platform.getInstance().getApplicationContext());
        PreferencesUtil.getInstance()
                .init(Platform.getInstance().getApplicationContext())
                .saveParam(RELEASE_INITIAL_VERSION + appVersion, true);
    }

    /**
     * 清空已释放初始版本标识
     */
    public static void clearReleasedFlag() {
        String appVersion = AppUtils.getVersionName(Platform.getInstance().getApplicationContext());
        PreferencesUtil.getInstance()
                .init(Platform.getInstance().getApplicationContext())
                .saveParam(RELEASE_INITIAL_VERSION + appVersion, false);
    }

    /**
     * 释放初始版本
     * @param monitor
     * @return
     */
    public Status release(IProgressMonitor monitor) {
        // This check sits outside the try, so done is called here directly before reporting
        // success.
        if (isReleasedInitialVersion()) {
            monitor.done();
            return new Status(0);
        }
        try {
            Resources res = Platform.getInstance().getApplicationContext().getResources();
            AssetManager am = res.getAssets();
            String[] fileNames = res.getAssets().list("version");
            FileAccessor fileAccessor = FileAccessor.getInstance();
            // A null or empty listing skips extraction but still falls through to saving the flag.
            if (fileNames != null && fileNames.length > 0) {
                List<String> fileNameList = new ArrayList<String>();
                for (int i = 0; i < fileNames.length; i++) {
                    // Only names starting with yu-app are candidates; other files in the folder
                    // are ignored.
                    if (fileNames[i].startsWith("yu-app")) {
                        fileNameList.add(fileNames[i]);
                    }
                }
                int fileLength = fileNameList.size();
                // No candidates: succeed without saving the flag, so the listing is checked again
                // next time; the finally block still calls done.
                if (fileLength == 0) {
                   return new Status(0);
                }
                // Share per archive, e.g. 3 archives give 33 each; over 100 archives the division
                // gives 0, so it is raised to 1.
                int sizeTotal = 100 / fileLength;
                if (sizeTotal == 0) {
                    sizeTotal = 1;
                }
                // Archives are unpacked here, while the temporary zip copies go under the cache
                // root below.
                String tmpDir = FileOperate.convert2AbsFullPath("_www");
                File wwwTmpFile = new File(fileAccessor.getLocalCacheRoot());
                for (int i = 0; i < fileNameList.size(); i++) {
                    String fileName = (String) fileNameList.get(i);
                    // 目录跳过，只处理压缩包
                    if (!isDictionary(fileName)) {
                        monitor.setTaskName("解压初始版本文件(" + (i + 1) + "/" + fileLength + ")");
                        //原始文件
                        String yuappZipRuntimePath = "version/" + fileName;
                        File wwwTmpYuappZip = new File(wwwTmpFile, fileName);
                        // ZipFile needs a file on disk while an asset is opened as a stream, so
                        // the archive is copied out first and deleted after unpacking.
                        copy(yuappZipRuntimePath, wwwTmpYuappZip, am);
                        unzip(wwwTmpYuappZip, tmpDir);
                        fileAccessor.deleteFile(wwwTmpYuappZip);
                        monitor.worked(sizeTotal);
                    }
                }
            }
            // Reached only without an exception, so a failed extraction leaves the flag unset.
            saveReleasedInitialVersion();
            return new Status(0);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return new Status(1);
        } finally {
            // Runs on every path out of the try, including the zero-candidate return and the
            // exception path.
            monitor.done();
        }
    }

    /**
     * 解压zip到制定路径
     * @param zip
     * @param outPutPath
     * @throws IOException
     */
    public void unzip(File zip, String outPutPath) throws IOException {
        // Entries are handled in archive order: a directory entry only creates its folder, a file
        // entry is streamed through an 8 KB buffer to a path under outPutPath.
        ZipFile zipFile = new ZipFile(zip);
        Enumeration<?> entryEnum = zipFile.entries();
        byte[] buf = new byte[1024 * 8];
        while (entryEnum.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entryEnum.nextElement();
            if (entry.isDirectory()) {
                // 如果是文件夹先创建
                String folder = outPutPath + File.separator + entry.getName();
                File dir = new File(folder);
                dir.mkdirs();
                continue;
            }
            InputStream in = zipFile.getInputStream(entry);
            OutputStream out = null;
            File destFile = new File(outPutPath + File.separator + entry.getName());
            // An existing file already has its parent, so folders are only created for new paths.
            if (!destFile.exists()) { // 文件是否存在
                File destFileFolder = destFile.getParentFile();
                if (!destFileFolder.exists()) { // 对应文件夹是否存在
                    destFileFolder.mkdirs();
                }
            }
            // createNewFile returns false for an existing file; FileOutputStream then truncates
            // it, so old contents are overwritten.
            destFile.createNewFile();
            out = new FileOutputStream(destFile);
            int realLenght;
            while ((realLenght = in.read(buf)) != -1) {
                out.write(buf, 0, realLenght);
            }
            out.flush();
            out.close();
            in.close();
        }
        zipFile.close();
    }

    /**
     * 判断是否目录
     * @param fileName
     * @return
     */
    private boolean isDictionary(String fileName) {
        // Returns true, meaning skip, for any name without .zip anywhere in it, so e.g.
        // yu-app-data.zip.bak still counts as an archive.
        if (!fileName.contains(".zip")) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * 拷贝文件
     *
     * @param srcFilePath
     * @param destFile
     * @param am
     * @return
     */
    private boolean copy(String srcFilePath, File destFile, AssetManager am) throws Exception {
        // Creates the cache directory when missing. Read or write errors propagate to release,
        // which turns them into Status(1).
        File parentFile = destFile.getParentFile();
        if (!parentFile.isDirectory()) {
            parentFile.mkdirs();
        }
        // Copies in 512 KB chunks.
        int size = 1024 * 512;
        byte[] data = new byte[size];
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(am.open(srcFilePath));
            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            int realLength = 0;
            while ((realLength = bis.read(data)) != -1) {
                bos.write(data, 0, realLength);
            }
            bos.flush();
            // The result is true whenever the copy completes, since failures throw instead.
            return true;
        } finally {
            if (bis != null) {
                // Close failures are ignored so they don't replace an earlier copy exception.
                try {
                    bis.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
