/*
 * Shows a two-choice confirmation dialog from a fixed layout and reports the choice through its
 * OnClickListener, then dismisses itself with dismissAllowingStateLoss.
 */
package com.velraria.nativeui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.velraria.nativeui.R;

public class YuFragmentAgaingDialog extends BaseNormalDialog
{


    /**
     * Optional; with no listener set, both controls just dismiss the dialog.
     */
    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;


    protected TextView tvConfirm;
    protected TextView tvCancle;


    @Override
    public int getLayoutRes()
    {
        return R.layout.yu_layout_dialog_again;
    }

    @Override
    public void bindView(View v)
    {
        tvConfirm = (TextView) v.findViewById(R.id.tv_dlg_confirm);
        tvCancle = (TextView) v.findViewById(R.id.tv_dlg_cancle);


        // The listener runs before dismissal, so it is called while the dialog is still showing.
        tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(onClickListener != null)
                    onClickListener.onConfirm();
                dismissAllowingStateLoss();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(onClickListener != null)
                    onClickListener.onCancle();
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDissmiss(DialogInterface dialog)
    {
        dismissAllowingStateLoss();
    }

    @Override
    public boolean setCancleOutSide()
    {
        return false;
    }

    @Override
    public boolean setCancleKeyBack()
    {
        return false;
    }

    /**
     * onCancle is called only for the cancel control; dismissal by any other route calls neither
     * method.
     */
    public interface OnClickListener
    {
        void onConfirm();

        void onCancle();
    }
}
