/*
 * Closes any Closeable without throwing: null is skipped, and an IOException from close is
 * swallowed.
 */
package fox.core.resource.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具
 */
public class IOUtil {

    /**
     * 静默关闭, 忽略空值和关闭异常
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
