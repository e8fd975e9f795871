/*
 * Translates between the app's relative path prefixes (_www, _doc, _documents, _downloads) and the
 * absolute directories computed by BaseInfo, in both directions. It also builds the JSON objects
 * that describe file systems, entries, directory listings and size or count metadata. Every
 * mapping reads BaseInfo's static paths, so BaseInfo.initPath must have run first. The prefix
 * checks are ordered, and a relative path that would escape its base directory resolves to null.
 */
package fox.core.resource.utils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileOperate {

    /**
     * Each base path ends in "/", so substring(length - 1) keeps that slash. With www base
     * "/r/workspace/www/", "/r/workspace/www/a.js" becomes "_www/a.js". A path under none of the
     * four bases yields null.
     */
    public static String convert2RelPath(String fullPath) {
        int index = BaseInfo.sBaseResAppsPath.length();
        int index2 = BaseInfo.sBaseResAppsDocPath.length();
        int index3 = BaseInfo.sDocumentFullPath.length();
        int index4 = BaseInfo.sDownloadFullPath.length();
        String fullPath2 = null;
        if (fullPath.startsWith(BaseInfo.sBaseResAppsPath)) {
            fullPath2 = BaseInfo.REL_PRIVATE_WWW_DIR + fullPath.substring(index - 1);
        } else if (fullPath.startsWith(BaseInfo.sBaseResAppsDocPath)) {
            fullPath2 = BaseInfo.REL_PRIVATE_DOC_DIR + fullPath.substring(index2 - 1);
        } else if (fullPath.startsWith(BaseInfo.sDocumentFullPath)) {
            fullPath2 = BaseInfo.REL_PUBLIC_DOCUMENTS_DIR + fullPath.substring(index3 - 1);
        } else if (fullPath.startsWith(BaseInfo.sDownloadFullPath)) {
            fullPath2 = BaseInfo.REL_PUBLIC_DOWNLOADS_DIR + fullPath.substring(index4 - 1);
        } else {
            return fullPath2;
        }
        return fullPath2;
    }

    /**
     * Strips every leading slash by recursion, so "//a" becomes "a"; null, empty or slash-free
     * input comes back unchanged.
     */
    private static String filter(String url) {
        return (url == null || url.length() <= 0 || url.charAt(0) != '/') ? url : filter(url.substring(1));
    }

    public static String convert2AbsFullPath(String url) {
        return convert2AbsFullPath(null, url);
    }

    /**
     * Both sides are canonicalized, so "..", "." and symlinks are resolved before the containment
     * test. The test accepts the base itself or anything below it. With base "/x/doc/", "a/b"
     * resolves to "/x/doc/a/b", while "../y" canonicalizes to "/x/y" and gives null. An
     * IOException from canonicalization also gives null.
     */
    private static String resolveInBase(String base, String relPath) {
        String resolved = base + relPath;
        try {
            String canonicalBase = new File(base).getCanonicalPath();
            String canonical = new File(resolved).getCanonicalPath();
            // The separator is appended so that a sibling such as "/x/docs" is not treated as
            // lying inside "/x/doc".
            if (!canonical.equals(canonicalBase) && !canonical.startsWith(canonicalBase + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The uncanonicalized concatenation is returned; canonical forms are used only for the
        // check.
        return resolved;
    }

    /**
     * "_documents" is tested before "_doc" because it also starts with "_doc"; swapping the order
     * would send "_documents/x" into the doc directory. The slash form of each prefix comes first
     * so its "/" is dropped; the bare form handles "_doc" alone, which resolves to the base
     * itself. A null from resolveInBase is returned as is.
     */
    public static String convert2AbsFullPath(String strPath, String strTempPath) {
        if (PdrUtil.isEmpty(strTempPath)) {
            return strTempPath;
        }
        if (strTempPath.startsWith(BaseInfo.REL_PUBLIC_DOCUMENTS_DIR + "/")) {
            strTempPath = resolveInBase(BaseInfo.sDocumentFullPath, strTempPath.substring(BaseInfo.REL_PUBLIC_DOCUMENTS_DIR.length() + 1));
        } else if (strTempPath.startsWith(BaseInfo.REL_PUBLIC_DOCUMENTS_DIR)) {
            strTempPath = resolveInBase(BaseInfo.sDocumentFullPath, strTempPath.substring(BaseInfo.REL_PUBLIC_DOCUMENTS_DIR.length()));
        } else if (strTempPath.startsWith(BaseInfo.REL_PRIVATE_DOC_DIR + "/")) {
            strTempPath = resolveInBase(BaseInfo.sBaseResAppsDocPath, strTempPath.substring(BaseInfo.REL_PRIVATE_DOC_DIR.length() + 1));
        } else if (strTempPath.startsWith(BaseInfo.REL_PRIVATE_DOC_DIR)) {
            strTempPath = resolveInBase(BaseInfo.sBaseResAppsDocPath, strTempPath.substring(BaseInfo.REL_PRIVATE_DOC_DIR.length()));
        } else if (strTempPath.startsWith(BaseInfo.REL_PUBLIC_DOWNLOADS_DIR + "/")) {
            strTempPath = resolveInBase(BaseInfo.sDownloadFullPath, strTempPath.substring(BaseInfo.REL_PUBLIC_DOWNLOADS_DIR.length() + 1));
        } else if (strTempPath.startsWith(BaseInfo.REL_PUBLIC_DOWNLOADS_DIR)) {
            strTempPath = resolveInBase(BaseInfo.sDownloadFullPath, strTempPath.substring(BaseInfo.REL_PUBLIC_DOWNLOADS_DIR.length()));
        } else if (strTempPath.startsWith(BaseInfo.REL_PRIVATE_WWW_DIR + "/")) {
            strTempPath = resolveInBase(BaseInfo.sBaseResAppsPath, strTempPath.substring(BaseInfo.REL_PRIVATE_WWW_DIR.length() + 1));
        } else if (strTempPath.startsWith(BaseInfo.REL_PRIVATE_WWW_DIR)) {
            strTempPath = resolveInBase(BaseInfo.sBaseResAppsPath, strTempPath.substring(BaseInfo.REL_PRIVATE_WWW_DIR.length()));
        } else if (!strTempPath.startsWith(BaseInfo.sDocumentFullPath) && !strTempPath.startsWith(BaseInfo.sBaseResAppsDocPath) && !strTempPath.startsWith(BaseInfo.sDownloadFullPath) && !strTempPath.startsWith(BaseInfo.sBaseResAppsPath)) {
            // A leading slash makes the path root-relative, so the current page path is dropped
            // and the slash is stripped. Without a page path the value is returned as is.
            String strPath2 = strTempPath.startsWith("/") ? null : strPath;
            if (strTempPath.startsWith("/")) {
                strTempPath = strTempPath.substring(1);
            }
            if (!(strPath2 == null || strPath2 == null)) {
                strTempPath = PdrUtil.standardizedURL(strPath2, strTempPath);
            }
        }
        return strTempPath;
    }

    /**
     * The reverse of the prefix resolution, with an explicit "/" after the prefix, so
     * "/r/webapp/doc/n.txt" gives "_doc/n.txt". A path outside all four bases yields null.
     */
    public static String getRemote(String s) {
        if (s.startsWith(BaseInfo.sBaseResAppsPath)) {
            return BaseInfo.REL_PRIVATE_WWW_DIR + "/" + s.substring(BaseInfo.sBaseResAppsPath.length());
        } else if (s.startsWith(BaseInfo.sBaseResAppsDocPath)) {
            return BaseInfo.REL_PRIVATE_DOC_DIR + "/" + s.substring(BaseInfo.sBaseResAppsDocPath.length());
        } else if (s.startsWith(BaseInfo.sDocumentFullPath)) {
            return BaseInfo.REL_PUBLIC_DOCUMENTS_DIR + "/" + s.substring(BaseInfo.sDocumentFullPath.length());
        } else if (s.startsWith(BaseInfo.sDownloadFullPath)) {
            return BaseInfo.REL_PUBLIC_DOWNLOADS_DIR + "/" + s.substring(BaseInfo.sDownloadFullPath.length());
        }
        return null;
    }

    /**
     * A JSONException is only printed, so the caller can receive an object missing some keys.
     */
    public static JSONObject getFileListMeta(String strType, long lastModifiedDate, long size, String fileName, String fullPath) {
        JSONObject fileListMeta = new JSONObject();
        try {
            fileListMeta.put("lastModifiedDate", lastModifiedDate);
            fileListMeta.put("type", strType);
            fileListMeta.put("size", size);
            fileListMeta.put("name", fileName);
            fileListMeta.put("fullPath", fullPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fileListMeta;
    }

    /**
     * The root object reuses fsName as its name, and its fullPath carries rootName.
     */
    public static JSONObject getRequestFileSystem(String strType, int nType, String fsName, String rootName, String remoteURL) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", fsName);
            JSONObject root = new JSONObject();
            root.put("name", fsName);
            root.put("fullPath", rootName);
            root.put("remoteURL", remoteURL);
            obj.put("root", root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static boolean isPrivatePath(String path) {
        return path.startsWith(BaseInfo.REL_PRIVATE_WWW_DIR)
                || path.startsWith(BaseInfo.REL_PRIVATE_DOC_DIR)
                || path.startsWith(BaseInfo.REL_PUBLIC_DOCUMENTS_DIR)
                || path.startsWith(BaseInfo.REL_PUBLIC_DOWNLOADS_DIR);
    }

    /**
     * Unlike isPrivatePath, this also accepts absolute paths already under one of the four
     * BaseInfo directories.
     */
    public static boolean isPrivateFilePath(String path) {
        return path.startsWith(BaseInfo.REL_PRIVATE_WWW_DIR)
                || path.startsWith(BaseInfo.REL_PRIVATE_DOC_DIR)
                || path.startsWith(BaseInfo.REL_PUBLIC_DOCUMENTS_DIR)
                || path.startsWith(BaseInfo.REL_PUBLIC_DOWNLOADS_DIR)
                || path.startsWith(BaseInfo.sDocumentFullPath)
                || path.startsWith(BaseInfo.sBaseResAppsDocPath)
                || path.startsWith(BaseInfo.sDownloadFullPath)
                || path.startsWith(BaseInfo.sBaseResAppsPath);
    }

    public static JSONObject getResolveLocalFileSystemURL(String name, String fullPath, String remoteURL, boolean isDirectory) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isDirectory", isDirectory);
            jsonObject.put("isFile", !isDirectory);
            jsonObject.put("name", name);
            jsonObject.put("remoteURL", remoteURL);
            jsonObject.put("fullPath", fullPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getEntry(String name, String fillPath, boolean isdirectory, String remotUrl, String fsName, int type, JSONObject prms) {
        JSONObject json = new JSONObject();
        try {
            json.put("isDirectory", isdirectory);
            json.put("name", name);
            json.put("remoteURL", remotUrl);
            json.put("fullPath", fillPath);
            json.put("fsName", fsName);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A trailing separator is added to both arguments when missing, so child names can be appended
     * directly. File.list returns null for a non-directory or an I/O error, and that case yields
     * an empty array.
     */
    public static JSONArray getDirectoryEntries(String entry, String remoteURL) {
        JSONArray array = new JSONArray();
        String fsName = entry + (entry.endsWith(File.separator) ? "" : File.separator);
        remoteURL = remoteURL + (!remoteURL.endsWith(File.separator) ? File.separator : "");
        String[] data = new File(fsName).list();
        if (data != null) {
            int i = 0;
            while (true) {
                if (i >= data.length) {
                    break;
                }
                String fullPath = fsName + data[i];
                File temp = new File(fullPath);
                JSONObject json = new JSONObject();
                boolean isDirectory = temp.isDirectory();
                String name = data[i];
                String remoteURL_ = remoteURL + name;
                try {
                    json.put("isDirectory", isDirectory);
                    json.put("isFile", !isDirectory);
                    json.put("name", name);
                    json.put("remoteURL", remoteURL_);
                    json.put("fullPath", fullPath);
                    // The entry is added only after every field has been set, so a JSONException
                    // leaves that child out.
                    array.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                i++;
            }
        }
        return array;
    }

    public static JSONObject getFileMetaByPath(String url, String fileName) {
        File fetalPath = new File(url);
        // The second argument is stored under "type"; the name comes from the File itself, and the
        // size comes from DHFile.getFileSize.
        return getFileListMeta(fileName, fetalPath.lastModified(), DHFile.getFileSize(fetalPath), fetalPath.getName(), url);
    }

    /**
     * A relative path; convert2AbsFullPath maps it to sDocumentFullPath + "face/idcard.png".
     */
    public static final String FACE_IDCARD_PATH = BaseInfo.REL_PUBLIC_DOCUMENTS_DIR
            + "/" + "face/idcard.png";


    /**
     * Accumulator filled by getFileCount during a walk; size sums file lengths in bytes.
     */
    static class FileMeta {
        long size;
        long createTime;
        int directoryCount = 0;
        int fileCount = 0;

        public JSONObject parseJsonObject() {
            try {
                JSONObject fileMeta = new JSONObject();
                fileMeta.put("size",
                        "" + String.valueOf(this.size) + "B");
                fileMeta.put("modificationTime", createTime);
                fileMeta.put("directoryCount", directoryCount);
                fileMeta.put("fileCount", fileCount);
                return fileMeta;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

    }

    /**
     * The starting directory is not counted itself; only its children are passed to getFileCount.
     * For a directory holding a.txt (10 bytes) and sub/ containing b.txt (5 bytes), a flat call
     * gives fileCount 1, directoryCount 1, size 10, and a recursive call gives fileCount 2,
     * directoryCount 1, size 15.
     */
    public static JSONObject getMeta(String path, boolean isRecursion) {
        File file = new File(path);
        FileMeta meta = new FileMeta();
        meta.createTime = file.lastModified();
        if (file.isDirectory()) {
            File listFiles[] = file.listFiles();
            if (listFiles != null) {
                for (File f : listFiles) {
                    getFileCount(f, meta, isRecursion);
                }
            }

        } else {
            // A plain file counts as one file with its own length. A missing path also lands here
            // with length 0 and lastModified 0.
            meta.size += file.length();
            meta.fileCount++;
        }
        return meta.parseJsonObject();
    }

    /**
     * A directory adds one to directoryCount whether or not it is descended into; recursion passes
     * true so the whole subtree is walked.
     */
    public static void getFileCount(File f, FileMeta meta, boolean isRecursion) {
        if (f.isDirectory()) {
            if (isRecursion) {
                File listFiles[] = f.listFiles();
                if (listFiles != null) {
                    for (File file : listFiles) {
                        getFileCount(file, meta, true);
                    }
                }
            }
            meta.directoryCount++;
        } else {
            meta.size += f.length();
            meta.fileCount++;
        }
    }

    /**
     * Type codes 1 to 4 follow the same prefix order as getRemote. The fsRoot's remoteURL is the
     * relative form of absPath itself, not of the root. A path under no base returns an empty
     * object.
     */
    public static JSONObject getFileEntry(String absPath) throws JSONException {
        JSONObject json = null;
        json = new JSONObject();
        if (absPath.startsWith(BaseInfo.sBaseResAppsPath)) {
            json.put("type", 1);
            json.put("fsName", "PRIVATE_WWW");
            json.put("fsRoot", getResolveLocalFileSystemURL("www", BaseInfo.sBaseResAppsPath, getRemote(absPath), true));
        } else if (absPath.startsWith(BaseInfo.sBaseResAppsDocPath)) {
            json.put("type", 2);
            json.put("fsName", "PRIVATE_DOCUMENTS");
            json.put("fsRoot", getResolveLocalFileSystemURL("doc", BaseInfo.sBaseResAppsDocPath, getRemote(absPath), true));
        } else if (absPath.startsWith(BaseInfo.sDocumentFullPath)) {
            json.put("type", 3);
            json.put("fsName", "PUBLIC_DOCUMENTS");
            json.put("fsRoot", getResolveLocalFileSystemURL("documents", BaseInfo.sDocumentFullPath, getRemote(absPath), true));
        } else if (absPath.startsWith(BaseInfo.sDownloadFullPath)) {
            json.put("type", 4);
            json.put("fsName", "PUBLIC_DOWNLOADS");
            json.put("fsRoot", getResolveLocalFileSystemURL("downloads", BaseInfo.sDownloadFullPath, getRemote(absPath), true));
        }
        return json;
    }

}
