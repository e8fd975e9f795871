/*
 * Singleton map from container id to dialog fragment. A LinkedHashMap keeps the ids in order, and
 * every method is synchronized on the pool.
 */
package fox.core.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 以容器id保存打开的 WebViewDialogFragment, 保持打开的先后顺序
 */
public class WebViewDialogPool {
    private static final WebViewDialogPool INSTANCE = new WebViewDialogPool();
    private final LinkedHashMap<String, WebViewDialogFragment> pool = new LinkedHashMap<>();

    public static WebViewDialogPool getInstance() {
        return INSTANCE;
    }

    public synchronized WebViewDialogFragment get(String containerId) {
        return pool.get(containerId);
    }

    public synchronized void put(String containerId, WebViewDialogFragment fragment) {
        // Removing first moves a re-added id to the end, so the order follows the latest put
        // rather than the first one.
        pool.remove(containerId);
        pool.put(containerId, fragment);
    }

    public synchronized WebViewDialogFragment remove(String containerId) {
        return pool.remove(containerId);
    }

    /**
     * @return 容器id, 先打开的在前
     */
    public synchronized ArrayList<String> getWebViews() {
        // Returns a copy, so callers can loop over it while the pool changes.
        return new ArrayList<>(pool.keySet());
    }

    public synchronized void clear() {
        pool.clear();
    }
}
