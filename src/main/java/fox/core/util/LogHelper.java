/*
 * Static logging entry points that take a class or string tag, a message and optionally a
 * Throwable; every method body is empty, so calls have no effect.
 */
package fox.core.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 输出日志辅助类
 */
public class LogHelper {

    private static final String OBNOZO_FLAG = "obnozoSDK: ";

    private static Logger logger = LoggerFactory.getLogger(LogHelper.class);

    public static <T> void info(Class<T> clz, String message) {
    }

    public static <T> void error(Class<T> clz, String message, Throwable e) {
    }

    public static <T> void err(Class<T> clz, String message) {
    }

    public static void info(String m, String message) {
    }
}
