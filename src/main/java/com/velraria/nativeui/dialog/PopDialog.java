/*
 * Plain dialog that shows caller content inside a fixed frame layout, placed at the bottom of the
 * screen by default. Builder stores a view or layout id, theme, gravity and optional size in
 * AlertParams; create builds the dialog with the theme and apply fills it. The content replaces a
 * ViewStub in the frame, at the same index and with the stub's layout params. Without both a width
 * and a height, the frame is 80% of screen width. Its height is capped to 80% of the screen only
 * when the measured content is taller than the screen.
 */
package com.velraria.nativeui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.velraria.nativeui.R;

/**
 * 底部dialog
 */
public class PopDialog extends Dialog {

    public PopDialog(Context context) {
        super(context);
    }

    public PopDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PopDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener
            cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {

        private AlertParams mParams;

        public Builder(Context context) {
            mParams = new AlertParams(context);
        }

        /**
         * Setting a view clears any layout id so apply uses the view; the other setView does the
         * reverse.
         */
        public Builder setView(View view) {
            mParams.mView = view;
            mParams.mViewResId = 0;
            return this;
        }

        public Builder setView(int viewResId) {
            mParams.mView = null;
            mParams.mViewResId = viewResId;
            return this;
        }

        /**
         * Both values must be non-zero for apply to use them; if either is 0, the size is computed
         * from the screen.
         */
        public Builder setLayout(int width, int height) {
            mParams.mRootLayoutWidth = width;
            mParams.mRootLayoutHeight = height;
            return this;
        }

        public Builder setThemeResId(int themeResId){
            mParams.mThemeResId = themeResId;
            return this;
        }

        public Builder setGravity(int gravity){
            mParams.mGravity = gravity;
            return this;
        }

        public PopDialog show(){
            PopDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public PopDialog create() {
            // The builder's theme is fixed when the dialog is constructed, so it has to be set
            // before create.
            final PopDialog dialog = new PopDialog(mParams.mContext, mParams.mThemeResId);
            mParams.apply(dialog);

            return dialog;
        }
    }

    private static class AlertParams {

        private Context mContext;
        private LayoutInflater mInflater;

        /**
         * Defaults used when the builder does not override them.
         */
        private int mThemeResId = R.style.PopDialog;
        private int mGravity = Gravity.BOTTOM;

        private View mView;
        /**
         * Boxed, so null can mean no layout id was ever set; while it stays null and no view is
         * set, the stub is left in place.
         */
        private Integer mViewResId;

        private int mRootLayoutWidth;
        private int mRootLayoutHeight;

        private static final float WIDTH_PERCENT = 0.8f;
        private static final float HEIGHT_PERCENT = 0.8f;

        public AlertParams(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public void apply(final PopDialog dialog) {
            // The frame layout must be the content before the stub and the root can be found in
            // it.
            dialog.setContentView(R.layout.layout_pop_dialog);
            ViewStub vsDialogContent = (ViewStub) dialog.findViewById(R.id.dialogContent);
            if(mView != null || mViewResId != null){
                applyView(vsDialogContent);
            }

            // Gravity applies to the window and places the dialog on screen, at the bottom by
            // default.
            dialog.getWindow().setGravity(mGravity);
            View root = dialog.findViewById(R.id.pop_dialog);
            // Example: on a 1080 by 1920 screen the width becomes 864. Content measured at 2000 px
            // would be capped to 1536, while shorter content keeps the height from the layout.
            if (mRootLayoutWidth == 0 || mRootLayoutHeight == 0) {
                int screenHeight = dialog.getContext().getResources().getDisplayMetrics().heightPixels;
                int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * WIDTH_PERCENT);
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                lp.width = width;
                // Measures at exactly that width under a very large height limit, to learn how
                // tall the content wants to be.
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1 << 29, View.MeasureSpec.AT_MOST));
                int rootHeight = root.getMeasuredHeight();
                if (rootHeight > screenHeight) {
                    lp.height = ((int) (screenHeight * HEIGHT_PERCENT));
                }
            } else {
                ViewGroup.LayoutParams lp = root.getLayoutParams();
                lp.height = mRootLayoutHeight;
                lp.width = mRootLayoutWidth;
            }
        }

        /**
         * 设置ContentView
         */
        private void applyView(ViewStub vsDialogContent) {
            View view = mView;
            if (mView == null){
                // A layout id is inflated with no parent; the stub's own params are applied when
                // the view is added below.
                view = mInflater.inflate(mViewResId, null, false);
            }
            ViewGroup.LayoutParams lp = vsDialogContent.getLayoutParams();
            ViewGroup parent = (ViewGroup) vsDialogContent.getParent();
            // Swaps the stub for the content at the stub's index, so the content sits where the
            // stub was declared.
            int index = parent.indexOfChild(vsDialogContent);
            parent.removeView(vsDialogContent);
            parent.addView(view, index, lp);
        }
    }
}
