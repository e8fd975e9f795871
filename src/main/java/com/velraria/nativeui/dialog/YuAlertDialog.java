/*
 * Builds and shows a custom alert dialog from a fluent Builder whose setters only record values in
 * a shared AlertParams object. create() makes a YuAlertDialog with the library theme and hands it
 * to AlertParams.apply. apply fills the fixed dialog layout, shows or hides the icon, title, close
 * control, content and buttons, then sizes the root view. AlertParams is also the click listener
 * for the close, positive and negative controls, forwarding to the caller's listeners and
 * dismissing the dialog unless dismissal was turned off. Content is either a custom view or a
 * message, swapped in for a ViewStub.
 */
package com.velraria.nativeui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velraria.nativeui.R;

public class YuAlertDialog extends Dialog {


    YuAlertDialog(Context context) {
        this(context, R.style.Theme_YU_Dialog);
    }


    YuAlertDialog(Context context, int theme) {
        super(context, theme);
    }


    YuAlertDialog(Context context, boolean cancelable,
                 OnCancelListener cancelListener) {
        // Passes theme 0, so Dialog falls back to the context's default dialog theme instead of
        // the library theme used by the one-argument constructor.
        this(context, 0);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }


    /**
     * Collects settings without touching any views; nothing is built until create() or show()
     * runs, and the last value set for each option wins.
     */
    public static class Builder {
        private AlertParams mParams;

        public Builder(Context context) {
            mParams = new AlertParams(context);
        }

        public Builder setTitle(CharSequence title) {
            mParams.mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            mParams.mTitle = mParams.mContext.getText(titleId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mParams.mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            mParams.mMessage = mParams.mContext.getText(messageId);
            return this;
        }


        /**
         * Choosing a view object resets the resource id to 0, and the overload below clears the
         * view, so whichever setView call came last decides what apply inserts.
         */
        public Builder setView(View view) {
            mParams.mView = view;
            mParams.mViewResId = 0;
            return this;
        }

        public Builder setView(int viewId) {
            mParams.mView = null;
            mParams.mViewResId = viewId;
            return this;
        }


        public Builder setPositiveButton(int textId,
                                         final DialogInterface.OnClickListener listener) {
            return setPositiveButton(mParams.mContext.getText(textId), listener);
        }


        public Builder setPositiveButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
            mParams.mPositiveButtonText = text;
            mParams.mPositiveButtonListener = listener;
            return this;
        }


        public Builder setNegativeButton(int textId,
                                         final DialogInterface.OnClickListener listener) {
            return setNegativeButton(mParams.mContext.getText(textId), listener);
        }


        public Builder setNegativeButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
            mParams.mNegativeButtonText = text;
            mParams.mNegativeButtonListener = listener;
            return this;
        }


        public Builder setCloseButtonEnable(boolean enable) {
            mParams.mCloseButtonEnable = enable;
            return this;
        }


        /**
         * When true, no click dismisses the dialog, whether positive, negative or close; the
         * caller must dismiss it from a listener.
         */
        public Builder setPreventDismiss(boolean preventDismiss) {
            mParams.mPreventDismiss = preventDismiss;
            return this;
        }


        public Builder setIcon(int iconId) {
            mParams.mIconRes = iconId;
            return this;
        }


        public Builder setIcon(Drawable icon) {
            mParams.mIcon = icon;
            return this;
        }

        /**
         * Both values must be nonzero to take effect: setLayout(600, 0) is ignored and apply falls
         * back to screen-based sizing.
         */
        public Builder setLayout(int rootLayoutWidth, int rootLayoutHeight) {
            mParams.mRootLayoutWidth = rootLayoutWidth;
            mParams.mRootLayoutHeight = rootLayoutHeight;
            return this;
        }

        public YuAlertDialog show() {
            YuAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public YuAlertDialog create() {
            // Each call builds a new dialog, but AlertParams is shared, so after the call its
            // mDialog field points at the newest one, which is the dialog that clicks report and
            // dismiss.
            YuAlertDialog dialog = new YuAlertDialog(mParams.mContext);
            mParams.apply(dialog);
            return dialog;
        }
    }

    /**
     * parameter
     */
    private static class AlertParams implements View.OnClickListener {

        private boolean mCloseButtonEnable;

        private Context mContext;
        private LayoutInflater mInflater;
        private YuAlertDialog mDialog;
        private Drawable mIcon;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveButtonText;
        private OnClickListener mPositiveButtonListener;
        private CharSequence mNegativeButtonText;
        private OnClickListener mNegativeButtonListener;
        private View mView;
        /**
         * Stays null until a setView overload runs, which is how apply tells a chosen custom view
         * from no view at all.
         */
        private Integer mViewResId;
        private int mIconRes;
        private boolean mPreventDismiss;
        private int mRootLayoutWidth;
        private int mRootLayoutHeight;

        /**
         * Fraction of the screen width used as the default dialog width, and of the screen height
         * used as the cap when the content would overflow.
         */
        private static final float WIDTH_PERCENT = 0.8f;
        private static final float HEIGHT_PERCENT = 0.8f;

        public AlertParams(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);

        }


        public void apply(YuAlertDialog dialog) {
            mDialog = dialog;
            // Must come first: every findViewById below looks up ids from this layout, and the
            // casts assume those views' types.
            mDialog.setContentView(R.layout.yu_layout_dialog);

            // A Drawable given to setIcon wins; the resource id is loaded only when no Drawable
            // was set and the id is positive, and with neither the icon view is hidden.
            if (mIcon == null && mIconRes > 0)
                mIcon = mContext.getResources().getDrawable(mIconRes);
            ImageView iconView = (ImageView) dialog.findViewById(android.R.id.icon);
            iconView.setImageDrawable(mIcon);
            iconView.setVisibility(mIcon != null ? View.VISIBLE : View.GONE);

            TextView titleView = (TextView) dialog.findViewById(android.R.id.title);
            titleView.setText(mTitle);
            titleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);


            View closeView = dialog.findViewById(R.id.close);
            closeView.setOnClickListener(this);
            // When disabled, the close control is INVISIBLE rather than GONE, so it still takes
            // its space in the header.
            closeView.setVisibility(mCloseButtonEnable ? View.VISIBLE : View.INVISIBLE);

            ViewStub contentView = (ViewStub) dialog.findViewById(R.id.dialogContent);

            // A custom view takes priority over a message; with neither, the ViewStub stays
            // uninflated and shows nothing.
            if (mView != null || mViewResId != null)
                applyView(contentView);
            else if (mMessage != null)
                applyMessage(contentView);

            LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.buttons);


            Button btPositive = (Button) buttonLayout.findViewById(R.id.positive);
            btPositive.setText(mPositiveButtonText);
            btPositive.setOnClickListener(this);
            btPositive.setVisibility(TextUtils.isEmpty(mPositiveButtonText) ? View.GONE : View.VISIBLE);


            Button btNegative = (Button) buttonLayout.findViewById(R.id.negative);
            btNegative.setText(mNegativeButtonText);
            btNegative.setOnClickListener(this);
            btNegative.setVisibility(TextUtils.isEmpty(mNegativeButtonText) ? View.GONE : View.VISIBLE);


            // Counts the visible buttons. With none, the whole bar is hidden, and the divider
            // shows only when both buttons do; for example, positive text alone gives a count of 1
            // and hides the divider.
            int activeCount = (btPositive.getVisibility() == View.VISIBLE ? 1 : 0)
                    + (btNegative.getVisibility() == View.VISIBLE ? 1 : 0);
            buttonLayout.setVisibility(activeCount == 0 ? View.GONE : View.VISIBLE);
            if (activeCount < 2)
                buttonLayout.findViewById(R.id.btnDivider).setVisibility(View.GONE);

            View yuDialogRootLayout = dialog.findViewById(R.id.dialog);
            if (mRootLayoutHeight != 0 && mRootLayoutWidth != 0) {
                ViewGroup.LayoutParams layoutParams = yuDialogRootLayout.getLayoutParams();
                layoutParams.height = mRootLayoutHeight;
                layoutParams.width = mRootLayoutWidth;
            } else {
                DisplayMetrics displayMetrics = mDialog.getContext().getResources().getDisplayMetrics();
                int screenHeight = displayMetrics.heightPixels;
                // On a screen 1080 pixels wide, the dialog gets 864 pixels.
                int width = (int) (displayMetrics.widthPixels * WIDTH_PERCENT);
                ViewGroup.LayoutParams layoutParams = yuDialogRootLayout.getLayoutParams();
                layoutParams.width = width;
                int widthHeightSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
                // Measures at that exact width with an AT_MOST height bound, so the content
                // reports its natural height for the comparison below.
                int atMostHeightSpec = View.MeasureSpec.makeMeasureSpec(536870912, View.MeasureSpec.AT_MOST);
                yuDialogRootLayout.measure(widthHeightSpec, atMostHeightSpec);
                int measuredHeight = yuDialogRootLayout.getMeasuredHeight();
                // Height is overridden only on overflow: on a 1920-pixel screen, content measuring
                // 2000 is capped to 1536, while shorter content keeps its layout height.
                if (measuredHeight > screenHeight) {
                    layoutParams.height = (int) (screenHeight * HEIGHT_PERCENT);
                }
            }
        }


        private void applyView(ViewStub stub) {
            View v = mView;
            if (v == null)
                v = mInflater.inflate(mViewResId, null, false);
            else if (v.getParent() instanceof ViewGroup)
                ((ViewGroup) v.getParent()).removeView(v);


            // Reuses the stub's layout params and child index so the new view takes the stub's
            // place and sizing; an inflated view's own root params are lost because it was
            // inflated with no parent.
            ViewGroup.LayoutParams params = stub.getLayoutParams();
            ViewGroup parent = (ViewGroup) stub.getParent();
            int index = parent.indexOfChild(stub);
            parent.removeView(stub);
            parent.addView(v, index, params);
        }


        private void applyMessage(ViewStub stub) {
            // The message layout's root must be a TextView, since inflate returns that root and it
            // is cast directly.
            stub.setLayoutResource(R.layout.yu_layout_dialog_message);
            TextView message = (TextView) stub.inflate();
            message.setText(mMessage);
        }

        @Override
        public void onClick(View v) {


            // The close control matches neither id, so it only dismisses; a button's callback runs
            // before the dismissal.
            int id = v.getId();
            if (id == R.id.positive) {
                if (mPositiveButtonListener != null)
                    mPositiveButtonListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
            } else if (id == R.id.negative) {
                if (mNegativeButtonListener != null)
                    mNegativeButtonListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
            }


            if (mDialog != null && !mPreventDismiss)
                mDialog.dismiss();
        }
    }
}
