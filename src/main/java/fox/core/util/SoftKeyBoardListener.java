/*
 * Detects the soft keyboard showing and hiding by checking the visible frame of one activity's
 * decor view on every layout pass. A drop of more than 200 px counts as shown, and a rise of more
 * than 200 px counts as hidden. Static fields hold a single registration, so setting a new
 * listener removes the previous one, and removeOnGlobalLayoutListener detaches it when the screen
 * goes away.
 */
package fox.core.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出和收起的监听: 以可见区域高度的变化判断, 同一时间只监听一个界面
 */
public class SoftKeyBoardListener {
    /**
     * The one watched view; because it is static, only one screen is tracked at a time.
     */
    private static View rootView;
    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public static void setOnGlobalLayoutListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        removeOnGlobalLayoutListener();
        rootView = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // The visible height last recorded; 0 means no layout has been seen yet.
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                // The first layout only records a baseline and reports nothing.
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                // For example, a change from 1800 to 1000 reports show with 800. Changes of 200 px
                // or less are ignored and do not move the baseline.
                if (visibleHeight - height > 200) {
                    listener.keyBoardShow(visibleHeight - height);
                } else if (height - visibleHeight > 200) {
                    listener.keyBoardHide(height - visibleHeight);
                } else {
                    return;
                }
                // The baseline moves only after a show or hide has been reported.
                visibleHeight = height;
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void removeOnGlobalLayoutListener() {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
        layoutListener = null;
    }
}
