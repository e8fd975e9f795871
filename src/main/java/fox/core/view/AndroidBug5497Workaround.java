/*
 * Resizes an activity's content view to the window's visible area as the soft keyboard opens and
 * closes. assistActivity creates an instance that takes the first child of android.R.id.content,
 * keeps its FrameLayout params and listens for global layout passes. On each pass the visible
 * frame height is compared with the last one, and when it changes the child's height is set and a
 * new layout is requested.
 */
package fox.core.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 解决再有导航栏情况键盘覆盖输入框的问题
 *
 * 在Android中，输入一个页面上最后一个输入框的内容时，键盘会上弹出现，遮挡底部按钮。在 WEB 页面中，我们可以通过监听 window.resize
 * 事件拿到键盘弹起以后，键盘的高度，然后设置fixed在底部的按钮的 bottom值 为键盘的高度，从而保证该按钮显示在键盘上面。
 *
 *
 * 该 Activity类其他的布局之上添加不止一层的其他布局，转换成 FrameLayout，然后根据View树形结构找到contentView，根据 contentView我们可以
 * 得到 RootView，最终通过监听 globalLayout事件，我们获得当前窗体的可视区域，然后进一步获得键盘挡住的屏幕的高度，这样就解决了该问题
 *
 *
 */
public class AndroidBug5497Workaround {

// To use this class, simply invoke assistActivity() on an Activity
// that has the android:windowSoftInputMode attribute set to
// adjustResize
    public static void assistActivity(Activity activity) {
        // No reference is kept here; the instance stays alive through the layout listener that
        // captures it.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout)
                activity.findViewById(android.R.id.content);
        // The content view must be a FrameLayout with at least one child, or the cast or the
        // listener setup fails.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.
                        OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams)
                mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always sets a height.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard -
                    usableHeightNow;
            // The check treats the keyboard as open when more than a quarter of the root is
            // hidden. With a root of 1920 and a visible height of 1100, the difference is 820,
            // more than 480, so the height becomes 1100. With a visible height of 1800, the
            // difference of 120 restores the full 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
// keyboard probably just became visible
                frameLayoutParams.height =
                        usableHeightSansKeyboard - heightDifference;
            } else {
// keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            // requestLayout causes another pass, but that pass sees an unchanged height and does
            // nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.
                getWindowVisibleDisplayFrame(r);
        // The visible frame leaves out the area covered by the keyboard, so its height shrinks
        // while the keyboard is up.
        return (r.bottom - r.top);
    }
}
