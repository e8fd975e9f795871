/*
 * Resolves path strings to files under the app's internal files, internal cache, external files or
 * external cache directory, or to absolute paths, and reads, writes, copies, moves, lists and
 * deletes those files. Most path-based methods go through getFile, which relies on
 * constructAbsolutePath to turn the string into a File. The plain content methods read and write
 * through SecurityInputStream and SecurityOutputStream wrappers, while the methods with "Raw" in
 * their name use bare buffered streams. One lazily created instance keeps the MIME map and the
 * encoding used to load it. Static helpers list and copy directory trees; other methods request
 * storage permissions and encrypt or decrypt whole files with the security manager's cipher.
 */
package fox.core.resource;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.R;
import fox.core.resource.scope.Scope;
import fox.core.security.io.SecurityInputStream;
import fox.core.security.io.SecurityOutputStream;
import fox.core.util.FileUtil;
import fox.core.util.PreferencesUtil;
import fox.core.util.PropertiesUtil;
import fox.core.util.ResourseUtil;
import fox.core.util.permission.PermissionCallback;
import fox.core.util.permission.PermissionHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static fox.core.resource.scope.Scope.LocalCacheScope;
import static fox.core.resource.scope.Scope.LocalExtCacheScope;
import static fox.core.resource.scope.Scope.LocalExtScope;
import static fox.core.resource.scope.Scope.LocalScope;

/**
 * 文件管理
 */
public class FileAccessor {
    /**
     * Records exceptions that are caught and not rethrown: close failures and MIME map load
     * failures.
     */
    private static Logger logger = LoggerFactory.getLogger(FileAccessor.class);

    /**
     * Created on first use by getInstance and shared by every caller after that.
     */
    private static FileAccessor instance;

    /**
     * Maps an extension to a MIME type. It is null until getMIMEType first needs it. If both load
     * attempts fail it stays null, so loading is tried again for the next extension looked up.
     */
    private Map<String, String> mineTypeMap;
    /**
     * Charset passed to PropertiesUtil when the MIME mapping is loaded from the file or from the
     * raw resource.
     */
    private String encoding = "UTF-8";

    private FileAccessor() {
    }

    /**
     * Double-checked creation. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances. The monitor is
     * the PreferencesUtil class object, so any other code that locks on that class contends with
     * this one.
     */
    public static FileAccessor getInstance() {
        if (instance == null) {
            synchronized (PreferencesUtil.class) {
                if (instance == null) {
                    instance = new FileAccessor();
                }
            }
        }
        return instance;
    }

    /**
     * Prefers the application context and falls back to the base context only when the platform
     * has no application context yet.
     */
    private Context getContext() {
        Platform platform = Platform.getInstance();
        Context appContxt = platform.getApplicationContext();
        if (appContxt == null) {
            appContxt = platform.getApplicationBaseContext();
        }
        return appContxt;
    }

    /**
     * 获取内部存储根目录
     *
     * @return
     */
    public String getLocalRoot() {
        return getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * 获取内部缓存根目录
     *
     * @return
     */
    public String getLocalCacheRoot() {
        return getContext().getCacheDir().getAbsolutePath();
    }

    /**
     * 获取外部存储根目录（Android/data）
     *
     * @return
     */
    public String getLocalExtRoot() {
        return getContext().getExternalFilesDir("").getAbsolutePath();
    }

    public String getLocalExtCacheRoot() {
        return getContext().getExternalCacheDir().getAbsolutePath();
    }

    /**
     * 获取工作空间目录（默认存储根目录/workspace）
     *
     * @return
     */
    public String getWorkSpaceRoot() {
        // Appends "/workspace" with no trailing slash to whichever root getDefaultRoot selects;
        // for a root R the result is R + "/workspace".
        return this.getDefaultRoot() + "/workspace";
    }

    /**
     * 获取默认存储根目录配置
     * <ul>
     * <li>local-target目录为${package}/files</li>
     * <li>localCache-target目录为${package}/cache</li>
     * <li>localExt-target目录为${package}/Android/files</li>
     * <li>localExtCache-target目录为${package}/Android/cache</li>
     * </ul>
     *
     * @return
     */
    public String getDefaultRoot() {
        // Reads the app_default_origin string resource and tests it against the four scopes in a
        // fixed order: internal, internal cache, external, external cache. The first scope that
        // matches picks the root.
        Context context = getContext();
        Resources resources = context.getResources();
        String defaultRoot = resources.getString(R.string.app_default_origin);
        String fileRoot;
        if (LocalScope.match(defaultRoot)) {
            fileRoot = context.getFilesDir().getAbsolutePath();
        } else if (LocalCacheScope.match(defaultRoot)) {
            fileRoot = context.getCacheDir().getAbsolutePath();
        } else if (LocalExtScope.match(defaultRoot)) {
            fileRoot = context.getExternalFilesDir("").getAbsolutePath();
        } else if (LocalExtCacheScope.match(defaultRoot)) {
            fileRoot = context.getExternalCacheDir().getAbsolutePath();
        } else {
            // A value that matches none of the scopes falls back to the internal files directory,
            // so this method always returns an internal or app-specific external path.
            fileRoot = context.getFilesDir().getAbsolutePath();
        }
        return fileRoot;
    }

    /**
     * 格式化路径
     * <ul>
     * <li>"\\"转"/"</li>
     * <li>去掉"/"开头</li>
     * <li>去掉"/"结尾</li>
     * </ul>
     *
     * @param path
     * @return
     */
    public String formatPath(String path) {
        // A null path throws NullPointerException here. Only leading and trailing slashes are
        // stripped; interior runs such as "a//b" stay as they are. Example: "\\a\\b\\" becomes
        // "/a/b/" and then "a/b", while "///" becomes the empty string.
        String string = path;
        //替换
        string = string.replace('\\', '/');
        //去掉开头的/
        while (string.length() > 0 && string.startsWith("/")) {
            string = string.substring(1);
        }
        //去掉结尾/
        while (string.length() > 0 && string.endsWith("/")) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * 获取绝对路径
     * <ul>
     * <li>local://imgs/a/b.txt</li>
     * <li>/storage/emulate/0/Android/data/${package}/files</li>
     * </ul>
     *
     * @param path
     * @return
     */
    public String constructAbsolutePath(String path) {
        String absolutePath;
        // Uses Platform's getContext instead of the private getContext helper, so scoped paths
        // resolve against that context's directories.
        Context context = Platform.getInstance().getContext();
        // A scoped path loses its scope's protocol prefix, and then formatPath runs, so extra
        // slashes right after the prefix are dropped before the path is joined to the scope root.
        if (LocalScope.match(path)) {
            String subPath = formatPath(path.substring(LocalScope.getProtocol().length()));
            absolutePath = context.getFilesDir().getAbsolutePath() + "/" + subPath;
        } else if (LocalCacheScope.match(path)) {
            String subPath = formatPath(path.substring(LocalCacheScope.getProtocol().length()));
            absolutePath = context.getCacheDir().getAbsolutePath() + "/" + subPath;
        } else if (LocalExtScope.match(path)) {
            String subPath = formatPath(path.substring(LocalExtScope.getProtocol().length()));
            absolutePath = context.getExternalFilesDir("").getAbsolutePath() + "/" + subPath;
        } else if (LocalExtCacheScope.match(path)) {
            String subPath = formatPath(path.substring(LocalExtCacheScope.getProtocol().length()));
            absolutePath = context.getExternalCacheDir().getAbsolutePath() + "/" + subPath;
        } else if (path.startsWith("file:///")) {
            absolutePath = "/" + formatPath(path.substring(8));
        } else {
            // A path starting with "/" counts as absolute only when its first segment is an
            // existing directory. For example, "/storage/x" is kept because "/storage" is a
            // directory, and "/" alone is kept because index2 is -1. "/imgs/a.png" with no "/imgs"
            // directory becomes defaultRoot + "/imgs/a.png".
            int index = path.indexOf("/");
            if (index == 0) {
                int index2 = path.indexOf("/", index + 1);
                String dirStr = index2 == -1 ? path : path.substring(0, index2);
                File dir = new File(dirStr);
                if (dir.isDirectory()) {
                    absolutePath = path;
                } else {
                    String subPath = formatPath(path.substring(1));
                    absolutePath = getDefaultRoot() + "/" + subPath;
                }
            } else {
                // A relative path, or the empty string since indexOf returns -1, goes under the
                // default root; "" gives defaultRoot + "/".
                String subPath = formatPath(path);
                absolutePath = getDefaultRoot() + "/" + subPath;
            }

        }
        return absolutePath;
    }

    /**
     * Returns false when the path is an existing regular file. Otherwise File.mkdirs returns false
     * also when the directory already exists.
     */
    public boolean mkdirs(String path) {
        File file = this.getFile(path);
        if (file.isFile()) {
            return false;
        } else {
            return file.mkdirs();
        }
    }

    /**
     * Creates only the last path segment, so it returns false when the parent directory is
     * missing.
     */
    public boolean mkdir(String path) {
        File file = this.getFile(path);
        if (file.isFile()) {
            return false;
        } else {
            return file.mkdir();
        }
    }

    /**
     * Parents are created first because File.createNewFile throws IOException when the parent
     * directory does not exist. An existing file is returned without being changed.
     */
    public File createNewFile(String path) throws IOException {
        File file = this.getFile(path);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    public boolean exists(String path) {
        File file = this.getFile(path);
        return file.exists();
    }

    public boolean isDirectory(String path) {
        File file = this.getFile(path);
        return file.isDirectory();
    }

    public boolean isFile(String path) {
        File file = this.getFile(path);
        return file.isFile();
    }

    /**
     * Most path-based public methods resolve their argument here, so the resolution rules of the
     * one-argument constructAbsolutePath apply to all of them.
     */
    public File getFile(String path) {
        String absolutePath = this.constructAbsolutePath(path);
        return new File(absolutePath);
    }

    public String constructAbsolutePath(String path, Scope scope) throws IOException {
        String absolutePath;
        Context context = Platform.getInstance().getContext();
        if (LocalScope.equals(scope)) {
            String subPath = formatPath(path);
            absolutePath = context.getFilesDir().getAbsolutePath() + "/" + subPath;
        } else if (LocalCacheScope.equals(scope)) {
            String subPath = formatPath(path);
            absolutePath = context.getCacheDir().getAbsolutePath() + "/" + subPath;
        } else if (LocalExtScope.equals(scope)) {
            String subPath = formatPath(path);
            absolutePath = context.getExternalFilesDir("").getAbsolutePath() + "/" + subPath;
        } else if (LocalExtCacheScope.equals(scope)) {
            String subPath = formatPath(path);
            absolutePath = context.getExternalCacheDir().getAbsolutePath() + "/" + subPath;
        } else {
            throw new IOException("scope is no defined");
        }
        return absolutePath;
    }

    /**
     * 智能获取存储区域文件
     *
     * @param path      路径
     * @param possible  可能范围（依次查找，找到即返回，如果未找到则返回默认）
     * @return
     */
    public File getFile(String path, Scope[] possible) throws IOException {
        // With a null array the search order is internal, external, internal cache, external
        // cache.
        if (possible == null) {
            possible = new Scope[4];
            possible[0] = LocalScope;
            possible[1] = LocalExtScope;
            possible[2] = LocalCacheScope;
            possible[3] = LocalExtCacheScope;
        }
        // Returns the first candidate that exists. An empty array skips straight to the internal
        // fallback.
        for (int i = 0; i < possible.length; i++) {
            String absolutePath = this.constructAbsolutePath(path, possible[i]);
            File file = new File(absolutePath);
            if (file.exists()) {
                return file;
            }
        }
        // When nothing is found, the internal-storage location is returned even though it does not
        // exist, so callers can create the file there.
        String absolutePath = this.constructAbsolutePath(path, LocalScope);
        return new File(absolutePath);
    }

    private Intent getIntentByMimeType(File file, String mimeType) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    /**
     * 获取MIME类型
     *
     * @param exts
     * @return mime类型，不能识取返回 &#42;/&#42;<br/>
     * 如 image/png;application/pdf;application/vnd.ms-powerpoint
     */
    private String getMIMEType(String[] exts) {
        if (exts == null || exts.length == 0) {
            return "*/*";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < exts.length; i++) {
            String ext = exts[i];
            String mimeType = null;
            // Loading runs only while the map is null: first the property file named by
            // app_mimeType_file, resolved through getFile, then the bundled mimetype_mapping raw
            // resource if that file is missing or fails to load.
            if (this.mineTypeMap == null) {
                Resources resources = getContext().getResources();
                String mimetypeFilePath = resources.getString(R.string.app_mimeType_file);
                try {
                    File mimeTypeFile = this.getFile(mimetypeFilePath);
                    if (mimeTypeFile.exists()) {
                        this.mineTypeMap = PropertiesUtil.load(mimeTypeFile, this.encoding);
                    }
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }

                if (this.mineTypeMap == null) {
                    InputStream inputStream = null;
                    try {
                        inputStream = resources.openRawResource(R.raw.mimetype_mapping);
                        this.mineTypeMap = PropertiesUtil.load(inputStream, this.encoding);
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
            }
            if (this.mineTypeMap != null) {
                // Each extension is looked up exactly as passed, with no lowercasing or dot
                // stripping.
                mimeType = this.mineTypeMap.get(ext);
            }
            if (mimeType == null) {
                mimeType = "*/*";
            }
            if (sb.length() > 0) {
                sb.append(";");
            }
            sb.append(mimeType);
        }
        return sb.toString();

    }

    /**
     * 获取MIME类型
     *
     * @param file
     * @return 返回值当不能识取时，返回&#42;/&#42;
     */
    private String getMIMEType(File file) {
        String fileName = file.getName();
        int index = fileName.lastIndexOf(".");
        if (index == -1 || index == fileName.length() - 1) {
            return "*/*";
        } else {
            String ext = fileName.substring(index + 1);
            return this.getMIMEType(new String[]{ext});
        }
    }

    /**
     * A missing file fails with an IOException that names its absolute path. The caller owns the
     * returned stream and must close it.
     */
    public InputStream openInputStream(File file) throws IOException {
        if (!file.exists()) {
            String message = "file[" + file.getAbsolutePath() + "]not exist";
            throw new IOException(message);
        } else {
            return new SecurityInputStream(new BufferedInputStream(new FileInputStream(file)));
        }
    }

    /**
     * When the parent directory exists, any existing target, including a whole directory tree
     * through deleteFile, is removed before being reopened. When the parent is missing, it is
     * created instead, since the target cannot exist yet.
     */
    public OutputStream openOutputStream(File file) throws IOException {
        File parentFile = file.getParentFile();
        if (!parentFile.isDirectory()) {
            parentFile.mkdirs();
        } else {
            deleteFile(file);
        }
        return new SecurityOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
    }

    /**
     * Same checks as openInputStream but without the SecurityInputStream wrapper, so the bytes
     * come back as stored on disk.
     */
    public InputStream openRawInputStream(File file) throws IOException {
        if (!file.exists()) {
            String message = "file[" + file.getAbsolutePath() + "]not exist";
            throw new IOException(message);
        } else {
            return new BufferedInputStream(new FileInputStream(file));
        }
    }

    /**
     * Same parent and delete handling as openOutputStream but without the SecurityOutputStream
     * wrapper.
     */
    public OutputStream openRawOutputStream(File file) throws IOException {
        File parentFile = file.getParentFile();
        if (!parentFile.isDirectory()) {
            parentFile.mkdirs();
        } else {
            deleteFile(file);
        }
        return new BufferedOutputStream(new FileOutputStream(file));
    }

    public String getContentAsBase64(String path) throws IOException {
        byte[] bytes = this.getContentAsBytes(path);
        // NO_WRAP keeps the output on one line; every 3 input bytes become 4 characters.
        return Base64.encodeToString(bytes, Base64.NO_WRAP); // 将字节流转换成字符串
    }

    /**
     * The bytes come through openInputStream, so the SecurityInputStream wrapper is applied before
     * the charset decoding.
     */
    public String getContentAsString(String path, String encoding) throws IOException {
        byte[] bytes = this.getContentAsBytes(path);
        return new String(bytes, encoding);
    }

    public String getContentAsString(File file, String encoding) throws IOException {
        byte[] bytes = this.getContentAsBytes(file);
        return new String(bytes, encoding);
    }

    public byte[] getContentAsBytes(String path) throws IOException {
        File file = this.getFile(path);
        return this.getContentAsBytes(file);
    }

    /**
     * Reads the whole file into memory in 1 KB chunks; an empty file yields an empty array. The
     * stream is closed in finally, and read errors still propagate.
     */
    public byte[] getContentAsBytes(File file) throws IOException {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            inputStream = this.openInputStream(file);
            byte[] bytes = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(bytes)) != -1) {
                byteOutputStream.write(bytes, 0, len);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return byteOutputStream.toByteArray();
    }

    /**
     * Same loop as getContentAsBytes, but over the raw stream.
     */
    public byte[] getRawContentAsBytes(File file) throws IOException {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            inputStream = this.openRawInputStream(file);
            byte[] bytes = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(bytes)) != -1) {
                byteOutputStream.write(bytes, 0, len);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return byteOutputStream.toByteArray();
    }

    public void setContentAsBase64(String path, String imageBase64) throws IOException {
        // Invalid Base64 makes Base64.decode throw IllegalArgumentException before any file is
        // touched.
        byte[] bytes = Base64.decode(imageBase64, Base64.NO_WRAP);
        this.setContentAsBytes(path, bytes);
    }

    public void setContentAsString(String path, String content, String encoding) throws IOException {
        this.setContentAsBytes(this.getFile(path), content.getBytes(encoding));
    }

    public void setContentAsString(File file, String content, String encoding) throws IOException {
        this.setContentAsBytes(file, content.getBytes(encoding));
    }

    public void setContentAsBytes(String path, byte[] content) throws IOException {
        this.setContentAsBytes(this.getFile(path), content);
    }

    /**
     * Goes through openOutputStream, so the old file is deleted and fully rewritten. Flushing
     * before close makes buffered write errors surface as an IOException; errors during close are
     * only logged.
     */
    public void setContentAsBytes(File file, byte[] content) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = this.openOutputStream(file);
            outputStream.write(content);
            outputStream.flush();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Raw counterpart of setContentAsBytes, writing through openRawOutputStream with the same
     * flush and close handling.
     */
    public void setRawContentAsBytes(File file, byte[] content) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = this.openRawOutputStream(file);
            outputStream.write(content);
            outputStream.flush();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Following File's contract, a missing file gives 0 here and from length.
     */
    public long lastModified(String path) {
        return this.getFile(path).lastModified();
    }

    public boolean setLastModified(String path, long time) {
        File file = this.getFile(path);
        return file.setLastModified(time);
    }

    public long length(String path) {
        return this.getFile(path).length();
    }

    public boolean delete(String path) {
        // The path passes through FileUtil.removePrefix before resolution, unlike the other
        // path-based methods. A missing target returns false without touching the disk.
        File file = this.getFile(FileUtil.removePrefix(path));
        if (!file.exists()) {
            return false;
        } else {
            return deleteFile(file);
        }
    }

    /**
     * Deletes depth-first because File.delete refuses a non-empty directory. Failures on children
     * are not reported; the result reflects only the top-level entry, and a path that is neither
     * file nor directory gives false.
     */
    public boolean deleteFile(File file) {
        boolean result = false;
        if (file.isFile()) {
            result = deleteFileSafely(file);
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();//声明目录下所有的文件 files[];
            for (int i = 0; i < files.length; i++) {//遍历目录下所有的文件
                deleteFile(files[i]);//把每个文件用这个方法进行迭代
            }
            result = deleteFileSafely(file);//删除完里面所有内容
        }
        return result;
    }

    public boolean deleteFileSafely(File file) {
        if (file != null) {
            // Renames to the absolute path plus the current millisecond count, for example "a.txt"
            // to "a.txt123", and then deletes the renamed file. If the rename fails, tmp does not
            // exist, delete returns false, and the original stays in place.
            String tmpPath = file.getAbsolutePath() + System.currentTimeMillis();
            File tmp = new File(tmpPath);
            file.renameTo(tmp);
            return tmp.delete();
        }
        return false;
    }

    /**
     * Shared result list. Each getAllFiles call clears and refills this same object, so a list
     * returned earlier changes on the next call.
     */
    public static ArrayList<File> arrayList = new ArrayList<File>();

    /**
     * 遍历所有文件
     *
     * @param path          路径
     * @param isAddDirctory 是否将子目录也添加到list集合中并递归遍历
     */
    public static ArrayList<File> getAllFiles(String path, boolean isAddDirctory) {
        arrayList.clear();
        collectFiles(path, isAddDirctory);
        return arrayList;
    }

    /**
     * A directory is added before its contents. With isAddDirctory false, subdirectories are
     * neither added nor descended into, so only the top level's files are collected. A missing
     * path leaves the list empty.
     */
    private static void collectFiles(String path, boolean isAddDirctory) {
        File root = new File(path);
        if (root.exists()) {
            File[] files = root.listFiles();// 列出所有文件
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        if (isAddDirctory) {
                            arrayList.add(file);
                            // 递归
                            collectFiles(file.getAbsolutePath(), true);
                        }
                    } else {
                        arrayList.add(file);
                    }
                }
            }
        }
    }

    /*
 *copyDir 递归拷贝文档内容
 * @param fromFile拷贝源
 * @param toFile?粘贴目标
 */
    public static void copyDir(String fromFile, String toFile) throws IOException {
        // The target is created with mkdir, which makes only the last level, so the target's
        // parent must already exist. Entries that are neither directories nor files are skipped,
        // and existing target files are overwritten by copyFile.
        File root = new File(fromFile);//获取源文件或者目录

        String[] files = root.list();//获取源文件夹当前下的文件或目录
        if (!new File(toFile).exists()) {
            new File(toFile).mkdir();
        }
        for (int i = 0; i < files.length; i++) {
            if ((new File(fromFile + File.separator + files[i]).isDirectory())) {
                copyDir(fromFile + File.separator + files[i], toFile + File.separator + files[i]);
            }
            if ((new File(fromFile + File.separator + files[i]).isFile())) {
                copyFile(fromFile + File.separator + files[i], toFile + File.separator + files[i]);
            }
        }

    }

    /*
     *copyFile 拷贝单个文件
     * @param fromFile拷贝源
     * @param toFile?粘贴目标
     */
    public static void copyFile(String fromFile, String toFile) throws IOException {
        // Copies through a 2 MB buffer. FileOutputStream truncates or creates the target, whose
        // parent directory must already exist.
        File root = new File(fromFile);
        File targetDir = new File(toFile);
        FileInputStream fk = new FileInputStream(root);
        FileOutputStream fl = new FileOutputStream(targetDir);
        final int on = 1024 * 1024 * 2;//2MB
        byte[] data = new byte[on];
        int len = 0;
        while ((len = fk.read(data)) != -1) {
            fl.write(data, 0, len);
        }
        fl.close();
        fk.close();
    }

    public void copy(String sourcePath, String targetPath) throws Exception {
        this.copy(this.getFile(sourcePath), this.getFile(targetPath));
    }

    public void copy(File source, File target) throws Exception {
        this.copy(source, target, -1, -1);
    }

    /**
     * Position -1 means 0 and count -1 means the source length. For example, position 100 with
     * count -1 on a 1000-byte file asks for 1000 bytes from offset 100, and only 900 remain. The
     * target is opened truncated, so it holds only the transferred range.
     */
    public void copy(File source, File target, long position, long count) throws Exception {
        FileInputStream inStream = null;
        FileChannel inChannel = null;
        FileOutputStream outStream = null;
        FileChannel outChannel = null;
        try {
            inStream = new FileInputStream(source);
            outStream = new FileOutputStream(target);
            inChannel = inStream.getChannel();
            outChannel = outStream.getChannel();
            if (position == -1) {
                position = 0;
            }
            if (count == -1) {
                count = source.length();
            }
            inChannel.transferTo(position, count, outChannel);
        } finally {
            // Channels are closed before their streams. Each close is guarded on its own, so one
            // failure is logged without skipping the rest.
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    public void move(String sourcePath, String targetPath) throws Exception {
        this.move(this.getFile(sourcePath), this.getFile(targetPath));
    }

    public void move(File source, File target) throws Exception {
        this.move(source, target, -1, -1);
    }

    /**
     * Same transfer rules as copy. After the transfer, the whole source file is deleted, even when
     * position and count selected only part of it.
     */
    public void move(File source, File target, long position, long count) throws Exception {
        FileInputStream inStream = null;
        FileChannel inChannel = null;
        FileOutputStream outStream = null;
        FileChannel outChannel = null;
        try {
            inStream = new FileInputStream(source);
            outStream = new FileOutputStream(target);
            inChannel = inStream.getChannel();
            outChannel = outStream.getChannel();
            if (position == -1) {
                position = 0;
            }
            if (count == -1) {
                count = source.length();
            }
            inChannel.transferTo(position, count, outChannel);
            // The source is deleted while its stream and channel are still open, before the
            // finally block runs.
            if (source.exists()) {
                source.delete();
            }
        } finally {
            if (inChannel != null) {
                try {
                    inChannel.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (outChannel != null) {
                try {
                    outChannel.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Asks for external storage read and write together, passing the matching explanation strings.
     * Grant reports ("0", "", "success") and refusal reports ("2", message, "fail").
     */
    public void applyExtStoragePermission(ICallback callback) {
        PermissionCallback pc = new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permission) {
                callback.run("0", "", "success");
            }

            @Override
            public void onPermissionDeclined(String[] permission) {
                callback.run("2", "无权限访问存储", "fail");
            }
        };
        PermissionHelper.requestPermissions(
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new String[]{ResourseUtil.getStringById(R.string.read_phone_storage),
                        ResourseUtil.getStringById(R.string.write_phone_storage)},
                pc);
    }

    /**
     * Returns true only for paths under the external storage directory that are outside the
     * app-specific external files root. For example, with root "/storage/emulated/0",
     * "/storage/emulated/0/Download/a" gives true, while internal paths give false.
     */
    public boolean needApplyExtStoragePermission(String targetPath) {
        if (targetPath.startsWith(getLocalExtRoot())) {
            return false;
        } else if (targetPath.startsWith(getLocalExtRoot())) {
            return false;
        } else if (targetPath.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the source fully and closes it before the target is opened, so source and target may
     * be the same file. Reading bypasses SecurityInputStream. Cipher exceptions are rethrown as
     * IOException with their cause, and true is returned whenever no exception occurs.
     */
    public boolean encryptFile(File source, File target) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(source));
            byte[] data = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        BufferedOutputStream outputStream = null;
        try {
            byte[] bytes = byteArrayOutputStream.toByteArray();
            bytes = fox.core.security.SecurityManager.getInstance().getCipher().encrypt(bytes);
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            outputStream.write(bytes);
            outputStream.flush();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return true;
    }

    /**
     * Mirror of encryptFile: it reads the whole source, calls decrypt instead of encrypt, and
     * writes the result to the truncated target.
     */
    public boolean decryptFile(File source, File target) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(source));
            byte[] data = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, len);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        BufferedOutputStream outputStream = null;
        try {
            byte[] bytes = byteArrayOutputStream.toByteArray();
            bytes = fox.core.security.SecurityManager.getInstance().getCipher().decrypt(bytes);
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            outputStream.write(bytes);
            outputStream.flush();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return true;
    }
}
