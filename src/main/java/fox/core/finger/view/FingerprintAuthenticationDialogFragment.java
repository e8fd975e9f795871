package fox.core.finger.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import de.greenrobot.event.EventBus;

import fox.core.R;
import fox.core.finger.bean.FingerMessageEvent;

/**
 * 指纹验证框, 结果以 FingerMessageEvent 发出:
 * -1 取消, 0 验证失败, 1 成功, 2 有新录入的指纹, 3 改用密码, 4 尝试过多被锁定
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment {

    public enum Stage {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED,
        PASSWORD
    }

    private FingerprintManager.CryptoObject cryptoObject;
    private Stage stage = Stage.FINGERPRINT;
    private CancellationSignal cancellationSignal;
    private boolean reported;

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.support_finger)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish(stage == Stage.NEW_FINGERPRINT_ENROLLED ? 2 : -1, "cancel"));
        if (stage == Stage.FINGERPRINT) {
            builder.setMessage(R.string.finger_exception_touchid)
                    .setPositiveButton(R.string.finger_enter_pwd, (dialog, which) -> finish(3, "password"));
        } else if (stage == Stage.NEW_FINGERPRINT_ENROLLED) {
            builder.setMessage(R.string.finger_changed);
        } else {
            builder.setMessage(R.string.finger_enter_pwd)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> finish(3, "password"));
        }
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (stage != Stage.FINGERPRINT || cancellationSignal != null) {
            return;
        }
        FingerprintManager manager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        cancellationSignal = new CancellationSignal();
        final CancellationSignal signal = cancellationSignal;
        manager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                finish(1, "success");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED && signal.isCanceled()) {
                    return;
                }
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                    finish(4, String.valueOf(errString));
                } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    finish(-1, String.valueOf(errString));
                } else {
                    finish(0, String.valueOf(errString));
                }
            }
        }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void finish(int code, String msg) {
        if (reported) {
            return;
        }
        reported = true;
        EventBus.getDefault().post(new FingerMessageEvent(code, msg));
        Dialog dialog = getDialog();
        if (dialog != null && dialog.isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        finish(-1, "cancel");
    }
}
