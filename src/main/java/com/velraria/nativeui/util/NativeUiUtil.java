/*
 * Builds two kinds of native UI from caller options: an action sheet whose taps are reported back
 * through a callback, and a toast whose duration, placement and background come from an optional
 * JSON object. The methods are static and share no state; the action sheet reports later from its
 * listeners, while the toast is built and shown in one call.
 */
package com.velraria.nativeui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velraria.nativeui.R;

import fox.core.ICallback;
import fox.core.cons.GlobalCode;
import fox.core.resource.utils.PdrUtil;
import fox.core.util.DisplayUtil;
import fox.core.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeUiUtil {
    public static void showActionSheet(Activity activity, String title, final String[] content
            , String cancelText, final ICallback callback) {
        ActionSheet.init(activity)
                .setTitle(title)
                .setTheme(R.style.ActionSheetStyleIOS7)
                .setItemTexts(content)
                .setItemClickListener(new ActionSheet.ItemClikListener() {
                    @Override
                    public void onitemClick(ActionSheet actionSheet, int index) {
                        // Each tap reports the zero-based index and the matching item text, e.g.
                        // tapping the second of {"A","B"} gives index 1 and content "B"; a
                        // JSONException is only logged and the callback still runs with whatever
                        // was put.
                        JSONObject params = new JSONObject();
                        try {
                            params.put("index", index);
                            params.put("content", content[index]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.run("0", "", params);
                    }
                })
                .setCancelText(cancelText, new ActionSheet.CancelListener() {
                    @Override
                    public void onCancelClick(ActionSheet actionSheet) {
                        // Cancel reports the shared bridge cancel code and its message instead of
                        // "0", so callers can tell it apart from a selection.
                        callback.run(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL,
                                GlobalCode.BridgeCode.getMsgByCode(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL), "");
                    }
                }).show();

    }

    public static void showToast(Context context, String msg, JSONObject params) {
        // Defaults used when params is null or a key is absent: short duration, horizontally
        // centered, at the bottom, and a background marker of 0x01000000, which is positive and so
        // selects the fallback background below.
        int duration = 0;
        int align = Gravity.CENTER_HORIZONTAL;
        int verticalAlign = Gravity.BOTTOM;
        int background = 0x01000000;
        if (params != null) {
            if (!params.isNull("duration")) {
                duration = JSONUtil.getInt(params, "duration");
            }
            if (!params.isNull("align")) {
                String align_ = JSONUtil.getString(params, "align");
                if ("left".equals(align_)) {
                    align = Gravity.LEFT;
                } else if ("right".equals(align_)) {
                    align = Gravity.RIGHT;
                }
            }
            if (!params.isNull("verticalAlign")) {
                String verticalAlign_ = JSONUtil.getString(params, "verticalAlign");
                if ("top".equals(verticalAlign_)) {
                    verticalAlign = Gravity.TOP;
                } else if (!"bottom".equals(verticalAlign_)) {
                    verticalAlign = Gravity.CENTER_VERTICAL;
                }
            }
            String background_;
            if (!params.isNull("background")) {
                background_ = JSONUtil.getString(params, "background");
                if (!PdrUtil.isEmpty(background_)) {
                    background = PdrUtil.stringToColor(background_);
                }
            }
        }

        //小米手机使用系统默认的toast背景
        Toast toast = new Toast(context.getApplicationContext());
        boolean isXiaoMi = false;
        LinearLayout viewToast = new LinearLayout(context);

        int px_10 = DisplayUtil.dip2px(context, 10.0F);
        int px_8 = DisplayUtil.dip2px(context, 8.0F);

        viewToast.setPadding(px_10, px_8, px_10, px_8);
        viewToast.setGravity(Gravity.CENTER);

        //小米手机且指定了背景色
        if (Build.BRAND.equalsIgnoreCase("xiaomi") && background <= 0) {
            Drawable toastDrawable = context.getResources().getDrawable(android.R.drawable.toast_frame);
            toastDrawable.setColorFilter(background, PorterDuff.Mode.SRC);

            viewToast.setBackground(toastDrawable);
            isXiaoMi = true;
        }
        //小米手机且未指定背景色
        else if (Build.BRAND.equalsIgnoreCase("xiaomi") && background > 0) {
            viewToast.setBackgroundResource(android.R.drawable.toast_frame);
            isXiaoMi = true;
        }
        if (!isXiaoMi) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(px_8);
            drawable.setShape(GradientDrawable.RECTANGLE);
            // Same sign test as above: a value of zero or less is used as given, while any
            // positive value falls back to black at alpha 0xb2, about 70 percent opaque.
            if (background <= 0) {
                drawable.setColor(background);
            } else {
                drawable.setColor(0xb2000000);
            }
            viewToast.setBackground(drawable);
        }

        LinearLayout.LayoutParams params_text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params_text.gravity = Gravity.CENTER;

        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.parseColor("#ffffffff"));
        text.setLayoutParams(params_text);
        viewToast.addView(text);

        toast.setView(viewToast);

        // Combining the two gravities places the toast, e.g. left plus top gives the top-left
        // corner, while the toast's current offsets are kept.
        toast.setGravity(align | verticalAlign, toast.getXOffset(), toast.getYOffset());

        // Duration works as a threshold, not a time: values above 2 pick the long toast, and
        // everything else, including the default 0, picks the short one.
        if (duration > 2) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

}
