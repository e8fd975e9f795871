/*
 * Decides whether the device is rooted by looking for an su binary at two fixed system paths and
 * then asking `ls -l` whether that file has an execute or setuid bit for its owner. isRoot checks
 * that the file exists before calling isExecutable, so a missing file never starts a shell
 * process. Any failure while running or reading the listing counts as not executable.
 */
package fox.app.checkroot;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * 描述：ROOT检查工具类
 */
public class PrisonBreakChecker {

    private static final String TAG = PrisonBreakChecker.class.getSimpleName();

    private PrisonBreakChecker() {

    }

    /**
     * 检测是否ROOT
     *
     * @return true ROOT, false 非ROOT
     */
    public static boolean isRoot() {
        File file = new File("/system/bin/su");
        // The && short-circuits, so the `ls` process is spawned only for a path that exists.
        if (file.exists() && isExecutable("/system/bin/su")) {
            return true;
        } else if (new File("/system/xbin/su").exists() && isExecutable("/system/xbin/su")) {
            return true;
        }
        return false;
    }

    /**
     * 判断指定文件是否可执行
     *
     * @param filePath 路径
     * @return true 可执行, false 不可执行
     */
    private static boolean isExecutable(String filePath) {
        Process process = null;
        try {
            String str = "ls -l " + filePath;
            // 由某一应用程序调用的getRuntime()方法、exec()及可选环境变量和工作目录的路径会创建一个子进程。
            process = Runtime.getRuntime().exec(str);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = in.readLine();
            Log.i(TAG, line);
            // In the `ls -l` mode string, index 3 is the owner execute slot. For example,
            // "-rwsr-xr-x" gives 's' (setuid plus execute) and "-rwxr-xr-x" gives 'x'. The length
            // check keeps charAt from going out of range on short lines.
            if (line != null && 4 <= line.length()) {
                char flag = line.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
            // This covers a null first line or any other character in the owner execute slot.
            return false;
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
            return false;
        } finally {
            // The finally block ends the child process on every path, including the early true
            // return.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
