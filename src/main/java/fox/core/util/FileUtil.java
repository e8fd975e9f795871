package fox.core.util;

import android.text.TextUtils;

import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil {
    private static Logger logger = LoggerFactory.getLogger(FileUtil.class);

    public static String getFileSize(String path) {
        path = removePrefix(path);
        long size = 0;
        File file = new File(path);
        if (!file.exists()) {
            // A missing path gives "", otherwise the byte count in decimal, e.g. "2048".
            return "";
        }
        size = file.length();
        return String.valueOf(size);
    }

    public static long getFileCreateLongTime(String path) {
        path = removePrefix(path);
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        // This is the last-modified time in milliseconds since the epoch; 0 when the path is
        // missing.
        return file.lastModified();
    }

    public static String removePrefix(String fileUri) {
        if (fileUri.startsWith("file://")) {
            return fileUri.substring(7);
        } else {
            return fileUri;
        }
    }

    public static String getFileListInfo(File[] files) {
        JSONArray jsonArray = new JSONArray();
        JSONObject childObj;
        JSONObject dataObj = new JSONObject();
        // A null array yields ""; otherwise the result looks like
        // {"fileList":[{"filePath":...,"createTime":...,"size":"123B"}]}, and an entry whose put
        // fails is left out.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                childObj = new JSONObject();
                try {
                    childObj.put("filePath", FileOperate.convert2RelPath(files[i].getAbsolutePath()));
                    childObj.put("createTime", FileAccessor.getInstance().lastModified(files[i].getAbsolutePath()));
                    // getFileSize gives "" for a missing file, so its size reads "B".
                    childObj.put("size", getFileSize(files[i].getAbsolutePath()) + "B");
                    jsonArray.put(childObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                dataObj.put("fileList", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return dataObj.toString();
        }
        return "";

    }

    public static String getPrintSize(long size) {
        //如果字节数少于1024，则直接以B为单位，否则先除于1024，后3位因太少无意义
        DecimalFormat df = new DecimalFormat("#.#");
        // Each step divides by a power of 1024 and "#.#" keeps at most one decimal: 1536 gives
        // "1.5KB", 2048 gives "2KB", 3221225472 gives "3G". Negative sizes fall into the bytes
        // branch.
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "M";
        } else {
            return df.format((double) size / 1073741824) + "G";
        }
    }

    /**
     * 计算文件摘要，返回十六进制字符串
     */
    public static String getFileSignature(String filePath, String algorithm) {

        filePath = removePrefix(filePath);

        InputStream ins = null;

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Unknown algorithms, missing files and read errors all return null after printing the
            // stack trace.
            return null;
        }

        try {
            ins = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        byte[] buffer = new byte[8192];
        int len = 0;
        try {
            while ((len = ins.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }
            byte[] bytes = messageDigest.digest();
            BigInteger bigInt = new BigInteger(1, bytes);
            // BigInteger with signum 1 treats the digest as unsigned, and toString(16) drops
            // leading zeros; padding to 32 with '0' restores them for a 16-byte digest, e.g. one
            // starting 0x0a prints 31 digits and gets one '0' in front.
            return String.format("%32s", bigInt.toString(16)).replace(' ', '0');
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取路径中最后一个"/"之后的文件名
     */
    public static String getFileName(String filePath) {
        // "/a/b.txt" gives "b.txt", a trailing '/' gives "", and a path with no '/' gives null
        // rather than the whole string.
        int dot = filePath.lastIndexOf("/");
        if (dot != -1) {
            return filePath.substring(dot + 1);
        }
        return null;
    }

    /**
     * 是否网络文件
     */
    public static boolean isNetworkFile(String source) {
        // Any non-empty string starting with "http" matches, which already covers "https".
        return !TextUtils.isEmpty(source) && (source.startsWith("http") || source.startsWith("https"));
    }

    public static boolean copyFile(String sourceUri, String targetUri) {
        boolean result = true;
        try {
            File sourceFile = new File(sourceUri);
            File targetFile = new File(targetUri);
            // The target is created before the source is checked, so a missing source leaves an
            // empty target and still returns true.
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            if (sourceFile.exists()) {
                InputStream is = new FileInputStream(sourceUri);
                FileOutputStream fos = new FileOutputStream(targetUri);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only an exception makes the result false; paths are used as given, without
            // removePrefix.
            result = false;
        }
        return result;
    }

}
