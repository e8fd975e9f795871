/*
 * Detects screenshots by watching the external image store. A singleton registers a content
 * observer; on each change it queries the newest image path and reports it when the path contains
 * a screenshot keyword. Registering again first unregisters the previous observer, so one observer
 * is active at a time.
 */
package fox.core.proxy.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 截屏监听: 观察媒体库新增的图片, 路径或文件名含 screenshot 的即为截屏
 */
public class ScreenShot {
    private static final ScreenShot INSTANCE = new ScreenShot();
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏"};

    private Context context;
    private ContentObserver observer;
    private String lastPath;

    public interface CallbackListener {
        void onShot(String path);
    }

    public static ScreenShot getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context, final CallbackListener listener) {
        unregister();
        this.context = context.getApplicationContext();
        // The observer's handler runs on the main looper, so the listener is called on the main
        // thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                String path = latestImagePath();
                // Several change notifications for one new image return the same latest path, and
                // lastPath makes them report it only once.
                if (path != null && !path.equals(lastPath) && isScreenShot(path)) {
                    lastPath = path;
                    listener.onShot(path);
                }
            }
        };
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public synchronized void unregister() {
        if (context != null && observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        observer = null;
    }

    private String latestImagePath() {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Sorting by date added, newest first, puts the latest image in the first row; a null or
        // empty cursor gives null.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static boolean isScreenShot(String path) {
        // Lower-casing with the root locale makes "Screenshot_1.png" match "screenshot" whatever
        // the device locale is.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
