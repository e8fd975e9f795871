/*
 * Shows a modal dialog with a progress bar, a percent label that slides along the bar, a size text
 * and an optional content message. Callers must call showProgressUpgradeDialog before
 * refreshDownloadInfo, because the view fields are only assigned there. The expected cycle is to
 * show the dialog, refresh it repeatedly as bytes arrive, then call dissDialog.
 */
package com.torlario.upgrade.helper;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velraria.nativeui.dialog.YuAlertDialog;
import com.mini.obnozo_upgrade.R;

import fox.core.Platform;
import fox.core.util.FileUtil;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;

public class DownloadProgressDialog {
    /**
     * The view fields below stay null until showProgressUpgradeDialog inflates the layout.
     */
    private Dialog mProgressDialog;
    private TextView tvProgressPercent;
    private ProgressBar progress;
    /**
     * Used only to build the initial "0KB/total" size text.
     */
    private long totalSize;
    private TextView tvDownloadSize;
    private TextView tv_content;

    public DownloadProgressDialog(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * 显示下载页面
     */
    public void showProgressUpgradeDialog(String reversion) {

        // Dismisses any earlier dialog, so calling this twice replaces the old dialog instead of
        // stacking a second one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        View contentView = View.inflate(Platform.getInstance().getContext(), R.layout.layout_download_progress, null);
        tvProgressPercent = contentView.findViewById(R.id.tvProgressPercent);
        progress = contentView.findViewById(R.id.progress);
        tvDownloadSize = contentView.findViewById(R.id.tv_total_size);
        tv_content = contentView.findViewById(R.id.tv_content);
        // Resets the views to 0% right after lookup; this must follow the findViewById calls or it
        // throws on null views.
        refreshDownloadInfo(0, "0KB/" + FileUtil.getPrintSize(totalSize), reversion);

        YuAlertDialog.Builder builder = new YuAlertDialog.Builder(Platform.getInstance().getContext());
        mProgressDialog = builder.setTitle(ResourseUtil.getStringById(R.string.upgrade_downloading)).setCloseButtonEnable(false).setView(contentView).create();

        // Back presses and outside taps don't close it, and the close button is disabled, so it
        // stays up until dissDialog is called.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    public void dissDialog() {
        // Dismisses only while showing; if the dialog is hidden, the reference is kept.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 刷新进度和大小
     *
     * @param persent
     * @param curentProgress
     */
    public void refreshDownloadInfo(int persent, String curentProgress, String reversion) {
        // persent is expected to be in 0..100, since it feeds both setProgress and the margin
        // calculation; an empty reversion keeps the previous content text.
        LogHelper.info(DownloadProgressDialog.class, " refreshDownloadInfo persent " + persent + " curentProgress " + curentProgress);
        tvProgressPercent.setText(persent + "%");
        tvDownloadSize.setText(curentProgress);
        progress.setProgress(persent);
        if (!TextUtils.isEmpty(reversion)) {
            tv_content.setText(reversion);
        }
        LinearLayout.LayoutParams percentParams = (LinearLayout.LayoutParams) tvProgressPercent.getLayoutParams();
        //滑动距离 = 滑动百分比 * 控件宽度 - 中心点到左部距离
        int marginLeft = (int) (progress.getWidth() * persent / 100.0F - tvProgressPercent.getWidth() / 2);
        //超出左区域的位置
        if (marginLeft < 0) {
            marginLeft = 0;
        }
        //超出右区域的位置
        if ((marginLeft + tvProgressPercent.getWidth()) < progress.getWidth()) {
            percentParams.leftMargin = marginLeft;
        }
    }


}
