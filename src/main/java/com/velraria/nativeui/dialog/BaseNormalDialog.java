/*
 * Abstract DialogFragment base that a subclass completes by giving a layout, binding its views and
 * answering the outside-touch and back-key questions. onCreate applies a no-title theme, and
 * onCreateView sets the cancel behaviour and inflates the subclass layout. onActivityCreated then
 * hands that view to the dialog itself, and onStart sizes and places the window. Dismissal reaches
 * the subclass hook after the framework has handled it.
 */
package com.velraria.nativeui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velraria.nativeui.R;

/**
 * 基础dialog
 */
public abstract class BaseNormalDialog extends DialogFragment{

    private static final String TAG = "BaseNormalDialog";
    private static final float DEFAULT_DIM = 0.3f;

    /**
     * Window gravity used by onStart; -1 means none was chosen, so onStart falls back to centred.
     */
    private int gravity = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the library's dialog theme with no title area; it has to run in onCreate, before
        // the dialog is built.
        setStyle(STYLE_NO_TITLE,R.style.BaseDialog);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Removes the title bar at window level too; requestFeature is only accepted before
        // content is set, which happens later in onActivityCreated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(setCancleOutSide());
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so when the subclass answers true the
                // dialog stays open; every other key falls through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return setCancleKeyBack();
                }else {
                    return false;
                }
            }
        });

        // Uses the container only for layout params (attachToRoot false); the view must stay
        // without a parent so onActivityCreated can give it to the dialog.
        View itemView = inflater.inflate(getLayoutRes(), container, false);
        bindView(itemView);
        return itemView;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = getDimAmount();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = -1;

        // Width always fills the screen, and height is the subclass value only when positive. The
        // default getHeight returns MATCH_PARENT, which is -1, so by default the dialog wraps its
        // content.
        if (getHeight() > 0){
            lp.height = getHeight();
        }else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        if (gravity != -1){
            lp.gravity = gravity;
        }else {
            lp.gravity = Gravity.CENTER;
        }

        window.setAttributes(lp);
    }

    public void show(FragmentManager fragmentManager){
        // Shows under the tag from getFragmentTag, which subclasses may override to tell instances
        // apart.
        show(fragmentManager, getFragmentTag());
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        // Adds only when not yet attached, and commits allowing state loss so that showing after
        // the state is saved does not throw.
        if (!isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turns showsDialog off for the super call so the base class does not attach the view
        // itself. It is then turned back on, and the same work is done here: content view, owner
        // activity and restored dialog state.
        if (getShowsDialog()) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);

        View view = getView();
        if (view != null) {
            if (view.getParent() != null) {
                // A view that already sits inside a parent cannot become the dialog's content.
                throw new IllegalStateException("DialogFragment can not be attached to a container vire");
            }
            getDialog().setContentView(view);
        }

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            getDialog().setOwnerActivity(activity);
        }

        if (savedInstanceState != null) {
            // Key under which DialogFragment saves the dialog's own state.
            Bundle dialogState = savedInstanceState.getBundle("android:savedDialogState");
            if (dialogState != null) {
                getDialog().onRestoreInstanceState(dialogState);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Subclass hook, called after the framework's own dismiss handling.
        onDissmiss(dialog);
    }

    /**
     * 设置layout
     */
    public abstract int getLayoutRes();

    /**
     * 初始化View
     */
    public abstract void bindView(View view);


    /**
     * 是否点击dialog以外的区域推出dialog
     */
    public abstract boolean setCancleOutSide();

    /**
     * 监听dialog的取消事件
     */
    public abstract void onDissmiss(DialogInterface dialog);

    /**
     * 是否监听Back退出dialog
     */
    public abstract boolean setCancleKeyBack();

    /**
     * Default tag used by show(FragmentManager).
     */
    public String getFragmentTag() { return TAG; }

    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Default dim of 0.3, written to the window in onStart.
     */
    public float getDimAmount(){
        return DEFAULT_DIM;
    }

    public boolean getCancelOutside(){
        return true;
    }

}
