/*
 * Shows an agreement-consent dialog whose body text embeds a tappable link to a policy page.
 * bindView builds that text from plain strings and a ClickableSpan, which opens YuWebViewActivity
 * with the page address in its start-URL extra. The confirm and cancel controls first dismiss the
 * fragment and then report the choice through the optional OnClickListener.
 */
package com.velraria.nativeui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.velraria.nativeui.R;

public class YuFragmentDialog extends BaseNormalDialog
{


    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;


    protected TextView tvConfirm;
    protected TextView tvCancle;
    protected TextView tvContent;


    @Override
    public int getLayoutRes()
    {
        return R.layout.yu_layout_dialog_fragment;
    }

    @Override
    public void bindView(View v)
    {
        tvConfirm = (TextView) v.findViewById(R.id.tv_dlg_confirm);
        tvCancle = (TextView) v.findViewById(R.id.tv_dlg_cancle);
        tvContent = (TextView) v.findViewById(R.id.tv_dlg_content);


        SpannableString ServiceLicenseTitle = new SpannableString("《示例应用用户注册及服务协议》");
        ServiceLicenseTitle.setSpan(new ClickableSpan()
        {
            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                // Draws the link in the color_1677FF resource color with no underline or shadow;
                // getActivity must be non-null whenever the text is drawn.
                ds.setColor(getActivity().getResources().getColor(R.color.color_1677FF));
                ds.setUnderlineText(false);
                ds.clearShadowLayer();

            }

            @Override
            public void onClick(View widget)
            {
                Intent intent = new Intent(getActivity(), YuWebViewActivity.class);
                intent.putExtra(YuWebViewActivity.EXTRA_KEY_START_URL, "https://www.app.example/register.html");
                startActivity(intent);
            }
        }, 0, ServiceLicenseTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The span covers the whole title string, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
        // beside it from joining the link.
        SpannableString serviceLicense = new SpannableString("《示例应用服务隐私政策条款》");
        serviceLicense.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                // Opens the web page screen; if the address extra were empty, that activity would
                // finish at once.
                Intent intent = new Intent(getActivity(), YuWebViewActivity.class);
                intent.putExtra(YuWebViewActivity.EXTRA_KEY_START_URL, "https://www.app.example/privacy.html");
                startActivity(intent);
            }


            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(R.color.color_1677FF));
                ds.setUnderlineText(false);//去掉下划线
                ds.clearShadowLayer();

            }
        }, 0, serviceLicense.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending the SpannableString copies its span into the builder, so only that middle part
        // of the text is clickable.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("尊敬的示例应用用户，感谢您下载和使用我们的App。在使用我们提供的服务之前，您应当认真阅读并遵守")
                .append(serviceLicense)
                .append("。请务必审慎阅读、充分理解协议各项条款，点击同意即代表您已知悉并接受本协议的所有内容。");

        // Without LinkMovementMethod the ClickableSpan receives no taps; the transparent highlight
        // hides the press color on the tapped link.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));

        tvContent.setText(builder);


        tvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissal happens before the callback, the reverse of the order in the
                // confirmation dialog.
                dismissAllowingStateLoss();
                if(onClickListener != null)
                    onClickListener.onConfirm();
            }
        });

        tvCancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissAllowingStateLoss();
                if(onClickListener != null)
                    onClickListener.onCancle();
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

    public interface OnClickListener
    {
        void onConfirm();

        void onCancle();
    }
}
