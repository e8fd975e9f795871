/*
 * A dialog that shows only a spinning progress bar; neither the back key nor a touch outside can
 * dismiss it.
 */
package fox.core.proxy.webfileupload;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 不可取消的加载框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
