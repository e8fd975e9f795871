/*
 * Builds a white vertical menu of four full-width text rows: three map-app choices, then a cancel
 * row. Every row starts hidden. A row appears only when its setter runs, which attaches the click
 * listener and makes the row visible. The cancel row is the exception: it is visible from
 * construction on.
 */
package fox.core.livingmap.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 导航应用选择: 百度、高德、腾讯地图各一行, 设置了点击的才显示; 最后是取消
 */
public class PopView extends LinearLayout {
    private final TextView baidu;
    private final TextView gaode;
    private final TextView tencent;
    private final TextView cancel;

    public PopView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        baidu = row("Baidu Map");
        gaode = row("Amap");
        tencent = row("Tencent Map");
        cancel = row("Cancel");
        // Cancel shows even before any listener is attached, while the three map rows stay hidden
        // until their setters run.
        cancel.setVisibility(VISIBLE);
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.rgb(33, 33, 33));
        view.setGravity(Gravity.CENTER);
        // Converts 14 dp to pixels; at density 2.0 this gives 28 px of padding on every side.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static void show(TextView view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        view.setVisibility(VISIBLE);
    }

    public void setOnclickBD(View.OnClickListener listener) {
        show(baidu, listener);
    }

    public void setOnclickGD(View.OnClickListener listener) {
        show(gaode, listener);
    }

    public void setOnclickTX(View.OnClickListener listener) {
        show(tencent, listener);
    }

    public void setOnclickCancel(View.OnClickListener listener) {
        show(cancel, listener);
    }
}
