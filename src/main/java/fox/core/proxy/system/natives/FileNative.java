/*
 * Serves file-system actions for a native bridge. call first asks for external storage read and
 * write permission, and passes the action name, its JSON parameter string and the callback to
 * invoke only when permission is granted. invoke picks a branch by a case-insensitive match on the
 * action name, parses the fields it needs, checks that paths exist, and then does the work through
 * FileOperate, FileAccessor, FileUtil and DHFile. getFileDirectory handles the getFile and
 * getDirectory flows, and copyMove handles copyTo and moveTo. Success reports "0" to the callback;
 * most failures send a GlobalCode.File code with its looked-up message.
 */
package fox.core.proxy.system.natives;

import android.content.Context;
import android.text.TextUtils;

import com.mini.proxy.R;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.system.INative;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.BaseInfo;
import fox.core.resource.utils.DHFile;
import fox.core.resource.utils.FileOperate;
import fox.core.util.FileUtil;
import fox.core.util.JsonHelper;
import fox.core.util.ResourseUtil;
import fox.core.util.json.YuJsonHelper;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 File system
 */
public class FileNative implements INative {

    /**
     * Written to only when a copy or move throws, with the exception's message and stack.
     */
    private Logger logger = LoggerFactory.getLogger(FileNative.class);

    /**
     * Wraps every action in a storage permission request, and the action runs only from
     * onPermissionGranted. If permission is declined, the callback gets code "2" with the
     * no-file-permission text and an empty payload, and invoke is never reached.
     */
    @Override
    public void call(final String action, final String param,
                     final ICallback callback) {
        PermissionCallback invokeByRequestPermission = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
                FileNative.this.invoke(action, param, callback);
            }

            @Override
            public void onPermissionDeclined(String[] permissions) {
                callback.run("2", ResourseUtil.getStringById(R.string.proxy_permission_no_file), "");
            }
        };
        String[] requestPermissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The deny tips are listed in the same order as the permissions they describe: read first,
        // then write.
        String [] denyTips = new String[]{ResourseUtil.getStringById(R.string.read_phone_storage),
                ResourseUtil.getStringById(R.string.write_phone_storage)};
        PermissionHelper.requestPermissions(requestPermissions, denyTips, invokeByRequestPermission);
    }

    /**
     * Dispatches one action. An empty or null param is rejected up front for every action with the
     * empty-params code, so even actions that take a plain path need some text. Any Exception that
     * a branch does not handle itself falls to the final catch and is answered as an operate
     * failure.
     */
    public void invoke(String action, String param, ICallback callback){
        String code;
        // sign stays empty throughout and fills the message or payload slot wherever nothing else
        // is returned.
        String sign = "";
        JSONObject object;
        // Used only to load localized success texts in the convert and remove branches.
        Context context = Platform.getInstance().getContext();
        if (TextUtils.isEmpty(param)) {
            code = GlobalCode.File.IO_EXCEPTION_EMPTY_PARAMS;
            callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
            return;
        }
        try {
            if ("convertAbsoluteFileSystem".equalsIgnoreCase(action)) {
                // Here param is a plain path, not JSON. An empty result from
                // FileOperate.convert2RelPath is reported as an unsupported file system instead of
                // a path.
                String fullPath = FileOperate.convert2RelPath(param);
                if (TextUtils.isEmpty(fullPath)) {
                    code = GlobalCode.File.IO_EXCEPTION_NOT_SUPPORT_FILESYSTEM;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                } else {
                    object = new JSONObject();
                    object.put("path", fullPath);
                    callback.run("0", context.getResources().getString(R.string.convert_success), object);
                }
            } else if ("convertLocalFileSystemURL".equalsIgnoreCase(action)) {
                // This branch checks with isPrivatePath, while resolveLocalFileSystemURL below
                // uses isPrivateFilePath. Only paths that pass this check are made absolute by
                // convert2AbsFullPath and returned under "path".
                if (!FileOperate.isPrivatePath(param)) {
                    code = GlobalCode.File.IO_EXCEPTION_NOT_SUPPORT_FILESYSTEM;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                } else {
                    String fullPath = FileOperate.convert2AbsFullPath(param);
                    object = new JSONObject();
                    object.put("path", fullPath);
                    String msg = context.getResources().getString(R.string.convert_success);
                    callback.run("0", msg, object);
                }
            } else if ("requestFileSystem".equalsIgnoreCase(action)) {
                int type;

                try {
                    JSONObject src = YuJsonHelper.parser(param);
                    // A missing type falls back to -1, which matches no case below.
                    type = YuJsonHelper.getInt(src, "type", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }

                object = new JSONObject();

                // Each of types 1 to 4 picks a name, a short label, a base path from BaseInfo and
                // a prefix ending in a slash. Any other value, such as 5 or the -1 default, leaves
                // object as the empty JSONObject created above.
                switch (type) {
                    case 1:
                        object = FileOperate.getRequestFileSystem("PRIVATE_WWW", 1, "www", BaseInfo.sBaseResAppsPath, "_www/");
                        break;
                    case 2:
                        object = FileOperate.getRequestFileSystem("PRIVATE_DOC", 2, "doc", BaseInfo.sBaseResAppsDocPath, "_doc/");
                        break;
                    case 3:
                        object = FileOperate.getRequestFileSystem("PUBLIC_DOCUMENTS", 3, "documents", BaseInfo.sDocumentFullPath, "_documents/");
                        break;
                    case 4:
                        object = FileOperate.getRequestFileSystem("PUBLIC_DOWNLOADS", 4, "downloads", BaseInfo.sDownloadFullPath, "_downloads/");
                        break;
                }

                // An empty object, whether no case matched or the helper returned nothing, yields
                // the inexistence code. On success the message slot carries the empty sign and the
                // payload is the file system object.
                if (object.length() == 0) { // path undefined
                    code = GlobalCode.File.IO_EXCEPTION_FILE_OR_FOLDER_INEXISTENCE_PARAMS;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                } else {
                    callback.run("0", sign, object);
                }
            } else if ("resolveLocalFileSystemURL".equalsIgnoreCase(action)) { // return fullpath fileentry
                // param is a plain path here too. After the private-path check it is made absolute
                // and must exist on disk.
                if (!FileOperate.isPrivateFilePath(param)) {
                    code = GlobalCode.File.IO_EXCEPTION_NOT_SUPPORT_FILESYSTEM;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                } else {
                    try {
                        String fullPath = FileOperate.convert2AbsFullPath(param);
                        File file = new File(fullPath);
                        if (!file.exists()) {
                            code = GlobalCode.File.IO_EXCEPTION_FILE_OR_FOLDER_INEXISTENCE_PARAMS;
                            callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                        } else {
                            // getFileEntry supplies the fsName and type that are copied into the
                            // entry, and nativeURL repeats the name, the relative path from
                            // convert2RelPath and the absolute path. A JSONException while
                            // building these is answered as an operate failure here rather than in
                            // the outer catch.
                            JSONObject fileSystemObject = FileOperate.getFileEntry(fullPath);
                            JSONObject nativeURL = new JSONObject();

                            nativeURL.put("name", file.getName());
                            nativeURL.put("remoteURL", FileOperate.convert2RelPath(fullPath));
                            nativeURL.put("fullPath", fullPath);

                            object = FileOperate.getEntry(file.getName(), fullPath, file.isDirectory(), FileOperate.convert2RelPath(fullPath), fileSystemObject.optString("fsName"), fileSystemObject.optInt("type"), nativeURL);
                            callback.run("0", sign, object);
                        }
                    } catch (JSONException e) {
                        code = GlobalCode.File.IO_EXCEPTION_OPERATE_FAILURE_PARAMS;
                        callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    }
                }
            } else if ("moveTo".equalsIgnoreCase(action)) {
                // moveTo and copyTo share copyMove; the flag decides whether the source is deleted
                // after the copy.
                copyMove(param, true, callback);
            } else if ("copyTo".equalsIgnoreCase(action)) {
                copyMove(param, false, callback);
            } else if ("getFileListMetadata".equalsIgnoreCase(action)) { // return all files and all folders
                String fileUri;
                boolean withSubFolders;

                try {
                    JSONObject src = YuJsonHelper.parser(param);
                    // filePath has no default, so a missing key leaves fileUri null. new
                    // File(null) then throws, and the outer catch answers with the operate failure
                    // code.
                    fileUri = YuJsonHelper.getString(src, "filePath", null);
                    withSubFolders = YuJsonHelper.getBoolean(src, "recursive", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }
                File folderFile = new File(fileUri);
                if (!folderFile.exists()) {
                    code = GlobalCode.File.IO_EXCEPTION_FILE_OR_FOLDER_INEXISTENCE_PARAMS;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }
                // The accessor's results are copied into an array before the accessor's shared
                // arrayList is cleared, so the reply keeps them even if getAllFiles returned that
                // same list.
                ArrayList<File> fileList= FileAccessor.getInstance().getAllFiles(fileUri, withSubFolders);
                int size= fileList.size();
                int count=0;
                File[] files =new File[size];
                for (File f : fileList) {
                    files[count]=f;
                    count++;
                }
                FileAccessor.getInstance().arrayList.clear();
                callback.run("0", sign, FileUtil.getFileListInfo(files));
            } else if ("getMetadata".equalsIgnoreCase(action)) {
                String fullPath;
                boolean withSubFiles;

                try {
                    JSONObject src = YuJsonHelper.parser(param);
                    // The target is read from srcTarget, and recursive is passed on to getMeta.
                    // The result is sent as a JSON string, not an object.
                    fullPath = YuJsonHelper.getString(src, "srcTarget", null);
                    withSubFiles = YuJsonHelper.getBoolean(src, "recursive", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }
                File file = new File(fullPath);
                if (!file.exists()) {
                    code = GlobalCode.File.IO_EXCEPTION_FILE_OR_FOLDER_INEXISTENCE_PARAMS;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }
                callback.run("0", sign, FileOperate.getMeta(fullPath, withSubFiles).toString());
            } else if ("remove".equalsIgnoreCase(action)) {
                FileAccessor fileAccessor = FileAccessor.getInstance();
                String fullPath;
                boolean withSubFiles;

                try {
                    JSONObject paramsObj = YuJsonHelper.parser(param);
                    fullPath = YuJsonHelper.getString(paramsObj, "srcTarget", null);
                    withSubFiles = YuJsonHelper.getBoolean(paramsObj, "recursive", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }

                File file = new File(fullPath);
                if (!file.exists()) {
                    code = GlobalCode.File.IO_EXCEPTION_FILE_OR_FOLDER_INEXISTENCE_PARAMS;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }
                // a non-empty folder is only removed when recursive is set
                File[] files = file.listFiles();
                // listFiles returns null for a plain file, so files are never blocked here, and an
                // empty folder passes too. For example, a folder with 3 entries and recursive
                // false gets the remove failure code.
                if (files != null && files.length != 0 && !withSubFiles) {
                    code = GlobalCode.File.IO_EXCEPTION_REMOVE_FAILURE_PARAMS;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }
                // Deletion goes through FileAccessor.delete. A false result becomes an operate
                // failure; success returns the localized delete message with the empty sign as
                // payload.
                boolean result = fileAccessor.delete(fullPath);
                if (result) {
                    callback.run("0",context.getResources().getString(R.string.delete_success), sign);
                } else {
                    code = GlobalCode.File.IO_EXCEPTION_OPERATE_FAILURE_PARAMS;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                }
            } else if ("getFileDigestInfo".equalsIgnoreCase(action)) {
                String fullPath;
                String signInfo;
                JSONObject o = new JSONObject();

                try {
                    JSONObject paramsObj = YuJsonHelper.parser(param);
                    // digestAlgorithm has no default. The existence check runs first, so a missing
                    // file is reported before a missing or unsupported algorithm.
                    fullPath = YuJsonHelper.getString(paramsObj, "filePath", null);
                    signInfo = YuJsonHelper.getString(paramsObj, "digestAlgorithm", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }
                File file = new File(fullPath);
                if (!file.exists()) {
                    code = GlobalCode.File.IO_EXCEPTION_FILE_OR_FOLDER_INEXISTENCE_PARAMS;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }

                if (TextUtils.isEmpty(signInfo)) {
                    code = GlobalCode.File.IO_EXCEPTION_EMPTY_PARAMS;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }
                // The comparison is case-sensitive: only "md5" and "sha1" pass, so "MD5" gets the
                // params failure code.
                if (!signInfo.equals("md5") && !signInfo.equals("sha1")) {
                    code = GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE;
                    callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
                    return;
                }
                String size = FileUtil.getFileSize(fullPath);
                String signContent = FileUtil.getFileSignature(fullPath, signInfo);
                // The size string gets a "B" suffix, so a size of "2048" is sent as "2048B", next
                // to the digest in a JSON string.
                o.put("size", size + "B");
                o.put("digest", signContent);
                callback.run("0", sign, o.toString());
            } else if ("getDirectory".equalsIgnoreCase(action)) {
                getFileDirectory(param, false, callback);
            } else if ("getFile".equalsIgnoreCase(action)) {
                getFileDirectory(param, true, callback);
            } else {
                // Unrecognized actions get code "2" rather than a GlobalCode.File code.
                callback.run("2", "unknown action", "");
            }
        } catch (Exception e) {
            // Catches any Exception the branches let escape and maps it to the operate failure
            // code, without logging.
            code = GlobalCode.File.IO_EXCEPTION_OPERATE_FAILURE_PARAMS;
            callback.run(code, GlobalCode.File.getMsgByCode(code), sign);
        }
    }

    /**
     * Resolves a file or directory entry, creating it when the "create" flag is set.
     *
     * @param param    JSON with fullPath, path and flag
     * @param isFile   true for a file, false for a directory
     * @param callback receives the entry or an error code
     */
    public void getFileDirectory(String param, boolean isFile, ICallback callback) {
        String code;
        String fullPath;
        String path;
        boolean isCreateFile;
        boolean isExclusiveCreate;
        JSONObject object;
        String flag;
        JSONObject flagObject;

        // flag is read as a string and parsed again as its own JSON object, and create and
        // exclusive default to false. A JSONException in any of these steps ends the call with the
        // params failure code.
        try {
            JSONObject paramsObj = YuJsonHelper.parser(param);
            fullPath = YuJsonHelper.getString(paramsObj, "fullPath", null);
            path = YuJsonHelper.getString(paramsObj, "path", null);
            flag = JsonHelper.getValue(paramsObj, "flag", null);
            flagObject = new JSONObject(flag);
            isCreateFile = YuJsonHelper.getBoolean(flagObject, "create", false);
            isExclusiveCreate = YuJsonHelper.getBoolean(flagObject, "exclusive", false);
        } catch (JSONException e) {
            e.printStackTrace();
            code = GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE;
            callback.run(code, GlobalCode.File.getMsgByCode(code), "");
            return;
        }

        try {
            if (TextUtils.isEmpty(path)
                    || TextUtils.isEmpty(fullPath)) {
                code = GlobalCode.File.IO_EXCEPTION_EMPTY_PARAMS;
                callback.run(code, GlobalCode.File.getMsgByCode(code), "");
            } else {
                // fullPath serves as a directory base, so it gets a trailing slash before relative
                // paths are joined to it.
                if (!fullPath.endsWith("/")) {
                    fullPath += "/";
                }
                // paths outside the known roots are relative to fullPath
                if (!(path.startsWith(BaseInfo.sDocumentFullPath) || path.startsWith(BaseInfo.sBaseResAppsDocPath)
                        || path.startsWith(BaseInfo.sDownloadFullPath) || path.startsWith(BaseInfo.sBaseResAppsPath))) {
                    // Relative input such as "/img/a.png" with fullPath "/base/doc" loses its
                    // leading slash to become "img/a.png", and is then combined with "/base/doc/"
                    // by convert2AbsFullPath. A path already under one of the four BaseInfo roots
                    // is used unchanged.
                    if (path.startsWith("/")) {
                        path = path.substring(1);
                    }
                    path = FileOperate.convert2AbsFullPath(fullPath, path);
                }
                String filePath = path;
                // Only the path that is probed and created gets the trailing slash for
                // directories. The fullPath and remoteURL reported later use path without it.
                if (!isFile && !path.endsWith("/")) {
                    filePath += "/";
                }

                File file = new File(filePath);
                if (!file.exists()) {
                    if (isCreateFile) { // create
                        // createNewFile gets filePath, which ends with a slash for directories. A
                        // result of -1 always fails, while -2 fails only when exclusive is set;
                        // without exclusive, -2 still leads to a success reply.
                        byte result = DHFile.createNewFile(filePath);
                        if (result == -1
                                || (result == -2 && isExclusiveCreate)) {
                            code = GlobalCode.File.IO_EXCEPTION_OPERATE_FAILURE_PARAMS;
                            callback.run(code, GlobalCode.File.getMsgByCode(code), "");
                            return;
                        }
                    } else {
                        code = GlobalCode.File.IO_EXCEPTION_FILE_OR_FOLDER_INEXISTENCE_PARAMS;
                        callback.run(code, GlobalCode.File.getMsgByCode(code), "");
                        return;
                    }
                } else {
                    // exclusive creation fails when the entry already exists
                    if (isCreateFile && isExclusiveCreate) {
                        // The error code depends on the kind of entry: the create-file failure
                        // code for files, the create failure code for directories.
                        if (isFile) {
                            code = GlobalCode.File.IO_EXCEPTION_CREATE_FILE_FAILURE;
                        } else {
                            code = GlobalCode.File.IO_EXCEPTION_CREATE_FAILURE_PARAMS;
                        }
                        callback.run(code, GlobalCode.File.getMsgByCode(code), "");
                        return;
                    }
                }
                // The name comes from the File built on filePath. A trailing slash does not change
                // getName, so the directory "/base/doc/img/" is named "img".
                object = new JSONObject();
                object.put("name", file.getName());
                object.put("remoteURL", FileOperate.convert2RelPath(path));
                object.put("fullPath", path);
                callback.run("0", "", object);
            }
        } catch (Exception e) {
            // Exceptions from the path helpers or file creation become the operate failure code.
            code = GlobalCode.File.IO_EXCEPTION_OPERATE_FAILURE_PARAMS;
            callback.run(code, GlobalCode.File.getMsgByCode(code), "");
        }
    }

    /**
     * Copies or moves a file or directory into a destination directory.
     *
     * @param param    JSON with srcPath, destPath and an optional newName
     * @param isMove   true to delete the source after copying
     * @param callback receives the new entry or an error code
     */
    private void copyMove(String param, boolean isMove, ICallback callback) {
        String originalDestPath;
        String srcPath;
        String destPath;
        String newName;
        String code;
        JSONObject object;
        try {
            JSONObject paramsObj = YuJsonHelper.parser(param);
            // Missing keys default to empty strings, so an absent srcPath or destPath reaches the
            // empty check below instead of throwing.
            srcPath = YuJsonHelper.getString(paramsObj, "srcPath", "");
            destPath = YuJsonHelper.getString(paramsObj, "destPath", "");
            newName = YuJsonHelper.getString(paramsObj, "newName", "");
        } catch (JSONException e) {
            e.printStackTrace();
            code = GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE;
            callback.run(code, GlobalCode.File.getMsgByCode(code), "");
            return;
        }
        // The raw destPath is kept so the empty check tests what the caller sent, not what
        // convert2AbsFullPath produced from it.
        originalDestPath = destPath;

        destPath = FileOperate.convert2AbsFullPath(destPath);

        if (TextUtils.isEmpty(srcPath)
                || TextUtils.isEmpty(originalDestPath)) {
            code = GlobalCode.File.IO_EXCEPTION_EMPTY_PARAMS;
            callback.run(code, GlobalCode.File.getMsgByCode(code), "");
            return;
        }
        // Unlike destPath, srcPath is used as given, without conversion.
        File srcFile = new File(srcPath); // source file to copy
        File destDirFile = new File(destPath);
        if (!srcFile.exists() || !destDirFile.exists()) { // source file| destination directory doesn't exist
            code = GlobalCode.File.IO_EXCEPTION_FILE_OR_FOLDER_INEXISTENCE_PARAMS;
            callback.run(code, GlobalCode.File.getMsgByCode(code), "");
            return;
        }
        // destDirFile was built before the trailing separator is added below, so it names the
        // directory itself.
        if (!destDirFile.isDirectory()) {
            code = GlobalCode.File.IO_EXCEPTION_PARAMS_FAILURE;
            callback.run(code, GlobalCode.File.getMsgByCode(code), "");
            return;
        }
        if (!destPath.endsWith(File.separator)) {
            destPath += File.separator;
        }
        // a folder can't be copied into its own subfolder
        if (destPath.startsWith(srcPath)) {
            // The prefix test runs after destPath ends with a separator. With src "/a/b" and dest
            // "/a/b/c/", the parents "/a" and "/a/b" differ, so the copy is refused. With src
            // "/a/b" and dest "/a/bc/", the prefix matches, but both parents are "/a" and the
            // paths differ, so the copy goes on. With dest "/a/b/", the absolute paths are equal,
            // so it is refused.
            if (!srcFile.getParentFile().getAbsolutePath().equals(destDirFile.getParentFile().getAbsolutePath())
                    || srcFile.getAbsolutePath().equals(destDirFile.getAbsolutePath())) {
                code = GlobalCode.File.IO_EXCEPTION_NOT_PARENT_TO_CHILD_PARAMS;
                callback.run(code, GlobalCode.File.getMsgByCode(code), "");
                return;
            }
        }

        String fullPath;
        // One trailing separator is dropped so the last segment is the name: "/a/b/" becomes
        // "/a/b", and the default name is "b".
        srcPath = srcPath.endsWith(File.separator) ? srcPath.substring(0, srcPath.length() - 1) : srcPath;
        if (TextUtils.isEmpty(newName)) {
            String name = srcPath.substring(srcPath.lastIndexOf(File.separator) + 1);
            fullPath = destPath + name;
        } else {
            // Any extension in newName is cut at its last dot, and files reuse the source's own
            // extension. newName "report.txt" with source "data.csv" gives "report.csv", while a
            // directory is named just "report".
            if (newName.contains(".")) {
                newName = newName.substring(0, newName.lastIndexOf("."));
            }

            String srcName = srcFile.getName();
            fullPath = srcFile.isFile() ? destPath
                    + newName + (srcName.contains(".") ? srcName.substring(srcName.lastIndexOf(".")) : "") : destPath
                    + newName;

        }
        File fullPathFile = new File(fullPath);
        // An existing target is never overwritten; the occupied code is returned and nothing is
        // copied.
        if (fullPathFile.exists()) { // the destination is occupied
            code = GlobalCode.File.IO_EXCEPTION_FILE_TAKE_UP_PARAMS;
            callback.run(code, GlobalCode.File.getMsgByCode(code), "");
        } else {
            try {
                // A directory is recreated at fullPath, and each direct child goes to copyDir or
                // copyFile depending on whether it is a directory. A plain file is copied in one
                // call.
                if (srcFile.isDirectory()) {
                    fullPathFile.mkdirs();
                    String[] children = srcFile.list();
                    for (int i = 0; i < children.length; i++) {
                        if ((new File(srcPath + File.separator + children[i])).isDirectory()) {
                            FileAccessor.getInstance().copyDir(srcPath + File.separator + children[i], fullPath + File.separator + children[i]);
                        } else {
                            FileAccessor.getInstance().copyFile(srcPath + File.separator + children[i], fullPath + File.separator + children[i]);
                        }
                    }
                } else {
                    FileAccessor.getInstance().copyFile(srcPath, fullPath);
                }

                // For a move, the source is deleted only after the copy has finished. If deletion
                // fails, the caller gets the operate failure code and the copy already made
                // remains.
                if (isMove) {
                    boolean result = FileAccessor.getInstance().deleteFile(srcFile);
                    if (!result) {
                        code = GlobalCode.File.IO_EXCEPTION_OPERATE_FAILURE_PARAMS;
                        callback.run(code, GlobalCode.File.getMsgByCode(code), "");
                        return;
                    }
                }
                // The reply describes the new entry, with isDirectory read from disk after the
                // copy.
                object = new JSONObject();
                object.put("isDirectory", fullPathFile.isDirectory());
                object.put("name", fullPathFile.getName());
                object.put("remoteURL", FileOperate.convert2RelPath(fullPath));
                object.put("fullPath", fullPath);
                callback.run("0", "", object);
            } catch (Exception e) {
                // Besides answering with the operate failure code, this catch is the only place
                // the class logger is used.
                code = GlobalCode.File.IO_EXCEPTION_OPERATE_FAILURE_PARAMS;
                callback.run(code, GlobalCode.File.getMsgByCode(code), "");
                String err = e.getMessage();
                logger.error(err, e);
            }
        }
    }
}
