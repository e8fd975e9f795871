/*
 * Moves a content view up out of the soft keyboard's way, based on where the user last touched a
 * web view. enable sets the window to resize mode and attaches one shared listener to the decor
 * view's global layout events and to the web view's touches. disable removes both hooks. Each
 * layout pass compares the recorded touch point with the bottom of the visible window frame, then
 * either shifts the content up with negative top padding or resets its padding.
 */
package fox.core.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class KeyboardTinker {
    private SoftInputListener softInputListener = new SoftInputListener();
    private Activity activity;
    private View decorView;
    private View contentView;
    private View webView;

    public KeyboardTinker(Activity activity, View contentView, View webView) {
        this.activity = activity;
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
        this.webView = webView;
    }

    public void enable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(softInputListener);
        webView.setOnTouchListener(softInputListener);
    }

    public void disable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(softInputListener);
        webView.setOnTouchListener(null);
    }

    /**
     * One instance fills both roles, so the touch point stored by onTouch is what onGlobalLayout
     * reads.
     */
    private class SoftInputListener implements ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener {

        private float lastTouchX;
        private float lastTouchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            lastTouchX = event.getRawX();
            lastTouchY = event.getRawY();
            // Returning false leaves the event unconsumed, so the web view still handles the
            // touch.
            return false;
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;

            // E.g. a touch at raw y 1500 with a visible bottom of 1200 gives (int)(300.5) = 300,
            // plus 60 = 360, so the content moves up 360 px. A touch well above the visible bottom
            // gives a non-positive value, and the padding is reset instead.
            int keyboardHeight = (int) (lastTouchY - rect.bottom + 0.5);
            keyboardHeight += 60;

            if (keyboardHeight > 0) {
                int paddingTop = -keyboardHeight;
                boolean isFullView;

                // Skips layout passes that would apply the same offset again.
                if (contentView.getPaddingTop() == paddingTop) {
                    return;
                }
                int paddingLeft = contentView.getPaddingLeft();
                int paddingRight = contentView.getPaddingRight();
                int paddingBottom = keyboardHeight;
                isFullView = contentView.getHeight() == rect.bottom - rect.top;
                if (isFullView) {
                    paddingBottom = 0;
                }

                // The cast requires contentView's parent to be a LinearLayout; layout params of
                // any other type throw ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                layoutParams.height = screenHeight - rect.top;
                contentView.setLayoutParams(layoutParams);
                contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                // Zeroes all four sides, including the left and right padding that the shifting
                // branch keeps.
                if (contentView.getPaddingTop() != 0) {
                    contentView.setPadding(0, 0, 0, 0);
                }
            }
        }
    }
}
