/*
 * Computes the app's storage root and the four absolute directories that FileOperate maps to and
 * from the _www, _doc, _documents and _downloads prefixes, and keeps them in public static fields.
 * initPath picks the root from mounted external storage or internal storage, then init derives the
 * four paths and creates any that are missing. The path fields stay null until initPath has run.
 */
package fox.core.resource.utils;

import android.os.Environment;

import fox.core.Platform;
import fox.core.resource.FileAccessor;

import java.io.File;

public final class BaseInfo {
    public static char sSeparatorChar = File.separatorChar;

    public static final String REL_PRIVATE_WWW_DIR = "_www";
    public static final String REL_PRIVATE_DOC_DIR = "_doc";
    public static final String REL_PUBLIC_DOCUMENTS_DIR = "_documents";
    public static final String REL_PUBLIC_DOWNLOADS_DIR = "_downloads";

    public static String sCacheRootDir;
    public static String sDeviceRootDir;

    public static String sBaseFsRootPath;
    public static String PRIVATE_WWW_DIR = "www/";
    public static String PRIVATE_DOC_DIR = "doc/";
    public static String REAL_PRIVATE_APPID = "webapp/";
    public static String REAL_PRIVATE_WORKSPACE = "workspace/";

    public static String REAL_PUBLIC_DOCUMENTS_DIR = "documents/";
    public static String REAL_PUBLIC_DOWNLOADS_DIR = "downloads/";

    public static String sBaseResAppsPath;
    public static String sBaseResAppsDocPath;
    public static String sDocumentFullPath;
    public static String sDownloadFullPath;

    public static void initPath() {
        if (isSDcardExists()) {
            sDeviceRootDir = Environment.getExternalStorageDirectory().getPath();
            // The separator appended to each root lets init join names directly, and every REAL_
            // constant ends in "/", so each derived path ends with a separator.
            sBaseFsRootPath = FileAccessor.getInstance().getLocalExtRoot() + sSeparatorChar;
            sCacheRootDir = FileAccessor.getInstance().getLocalExtCacheRoot() + sSeparatorChar;
        } else {
            sDeviceRootDir = Platform.getInstance().getApplicationBaseContext().getCacheDir().getPath();
            sBaseFsRootPath = FileAccessor.getInstance().getLocalRoot() + sSeparatorChar;
            sCacheRootDir = FileAccessor.getInstance().getLocalCacheRoot() + sSeparatorChar;
        }
        init();
    }

    /**
     * Reads sBaseFsRootPath, so it must follow initPath; with a null root, Java string
     * concatenation yields paths starting with "null". With root "/r/", www becomes
     * "/r/workspace/www/" and documents becomes "/r/webapp/documents/".
     */
    public static void init() {
        sDownloadFullPath = sBaseFsRootPath + REAL_PRIVATE_APPID + REAL_PUBLIC_DOWNLOADS_DIR;
        sDocumentFullPath = sBaseFsRootPath + REAL_PRIVATE_APPID + REAL_PUBLIC_DOCUMENTS_DIR;
        sBaseResAppsDocPath = sBaseFsRootPath + REAL_PRIVATE_APPID + PRIVATE_DOC_DIR;
        sBaseResAppsPath = sBaseFsRootPath + REAL_PRIVATE_WORKSPACE + PRIVATE_WWW_DIR;

        // mkdirs also creates missing parents under the root; a directory that already exists is
        // left as is.
        File wwwFile = new File(sBaseResAppsPath);
        if (!wwwFile.exists()) {
            wwwFile.mkdirs();
        }
        File docFile = new File(sBaseResAppsDocPath);
        if (!docFile.exists()) {
            docFile.mkdirs();
        }
        File documentFile = new File(sDocumentFullPath);
        if (!documentFile.exists()) {
            documentFile.mkdirs();
        }
        File downloadFile = new File(sDownloadFullPath);
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
    }

    /**
     * Only the MEDIA_MOUNTED state counts, so a read-only mount or any other state sends initPath
     * to internal storage.
     */
    public static boolean isSDcardExists() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
