/* Stand-in for the consent (privacy protocol) dialog library (not served): a plain dialog with the protocol text, agree and ignore. */
package com.thjhsoft.protocal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ChildrenModeDialog extends DialogFragment {

    public interface IListener {
        void opened();

        void ignore();
    }

    private IListener listener;

    public static ChildrenModeDialog newInstance() {
        return new ChildrenModeDialog();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Privacy protocol")
                .setMessage("Please read and agree to the user agreement and the privacy policy before using the app.")
                .setPositiveButton("Agree", (dialog, which) -> {
                    if (listener != null) {
                        listener.opened();
                    }
                })
                .setNegativeButton("Ignore", (dialog, which) -> {
                    if (listener != null) {
                        listener.ignore();
                    }
                })
                .create();
    }
}
