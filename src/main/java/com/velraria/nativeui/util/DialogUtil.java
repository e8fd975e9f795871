/*
 * Shows and hides one loading dialog through a lazily created singleton whose single field holds
 * the most recently shown dialog. Each show call replaces that field, so dismiss closes only the
 * latest dialog, and clear drops the reference so a later dismiss does nothing and skips its
 * callback.
 */
package com.velraria.nativeui.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.velraria.nativeui.R;

import fox.core.ICallback;

public class DialogUtil {

    Dialog progressDialog;

    /**
     * The holder class loads only on the first getInstance call, so the JVM creates the instance
     * once, at that point, under class-initialization locking.
     */
    private static class SingletonHolder {
        private static final DialogUtil INSTANCE = new DialogUtil();
    }

    public static DialogUtil getInstance() {
        return DialogUtil.SingletonHolder.INSTANCE;
    }

    private DialogUtil() {}

    public void show(Activity activity, String message, ICallback callback) {
        progressDialog = new Dialog(activity, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        if (!TextUtils.isEmpty(message)) {
            msg.setText(message);
        } else {
            msg.setText("加载中，请稍后...");
        }
        progressDialog.show();
        if (callback != null) {
            callback.run("0","","");
        }
    }

    public void dismiss(ICallback callback) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            if (callback != null) {
                callback.run("0","","");
            }
        }
    }

    public void clear(){
        progressDialog = null;
    }
}
