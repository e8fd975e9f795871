/*
 * Builds and shows a dialog at the bottom of the screen with an optional title, one row per item,
 * and a cancel row. The dialog is set up through chained setters after init. Each call to show
 * makes a new Dialog from the current settings. Tapping an item dismisses the dialog and then
 * reports the item's index. The cancel row and the back key both cancel the dialog, which calls
 * the cancel listener.
 */
package com.velraria.nativeui.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选项菜单: 标题、选项和取消
 */
public class ActionSheet {

    public interface ItemClikListener {
        void onitemClick(ActionSheet actionSheet, int index);
    }

    public interface CancelListener {
        void onCancelClick(ActionSheet actionSheet);
    }

    private final Activity activity;
    private String title;
    private int theme;
    /**
     * Starts empty, so show works when no items are set.
     */
    private String[] itemTexts = new String[0];
    private ItemClikListener itemClickListener;
    private String cancelText;
    private CancelListener cancelListener;
    /**
     * Read by the row listeners when a row is tapped, so they act on the dialog that show created
     * last.
     */
    private Dialog dialog;

    private ActionSheet(Activity activity) {
        this.activity = activity;
    }

    public static ActionSheet init(Activity activity) {
        return new ActionSheet(activity);
    }

    public ActionSheet setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionSheet setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public ActionSheet setItemTexts(String... itemTexts) {
        // A null array, e.g. setItemTexts((String[]) null), becomes empty.
        this.itemTexts = itemTexts == null ? new String[0] : itemTexts;
        return this;
    }

    public ActionSheet setItemClickListener(ItemClikListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public ActionSheet setCancelText(String cancelText, CancelListener listener) {
        this.cancelText = cancelText;
        this.cancelListener = listener;
        return this;
    }

    public void show() {
        // A theme of 0 makes Dialog use the default dialog theme from the activity.
        dialog = new Dialog(activity, theme);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // A null or empty title adds no row.
        if (title != null && title.length() > 0) {
            TextView titleView = row(title, Color.GRAY);
            content.addView(titleView);
        }
        for (int i = 0; i < itemTexts.length; i++) {
            // Copied to a final local so each listener reports its own index, e.g. the third row
            // reports 2.
            final int index = i;
            TextView item = row(itemTexts[i], Color.rgb(22, 119, 255));
            item.setOnClickListener(v -> {
                // dismiss does not fire the cancel listener, unlike cancel, so choosing an item
                // never also reports a cancel.
                dialog.dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onitemClick(this, index);
                }
            });
            content.addView(item);
        }
        // Null or empty cancel text falls back to "Cancel".
        TextView cancel = row(cancelText == null || cancelText.length() == 0 ? "Cancel" : cancelText, Color.rgb(33, 33, 33));
        // cancel is used instead of dismiss so the OnCancelListener below runs.
        cancel.setOnClickListener(v -> dialog.cancel());
        content.addView(cancel);
        // Runs for both the cancel row and the back key, since both cancel the dialog.
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null) {
                cancelListener.onCancelClick(this);
            }
        });
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, with height taken from the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(17);
        view.setGravity(Gravity.CENTER);
        // 14 dp of padding in pixels, e.g. 42 at density 3.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setClickable(true);
        return view;
    }
}
