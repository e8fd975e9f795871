/*
 * Wraps the system clipboard for plain text: copy sets a non-empty string as the primary clip, and
 * getClipContent reads back the first item's text.
 */
package fox.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtil {

    public static void copy(Context context, String data) {
        // Null or empty data is ignored; the clip set last holds the untrimmed text and replaces
        // what setText stored.
        if (!TextUtils.isEmpty(data)) {
            ClipboardManager kuclipboard;    //用于剪贴板的管理
            kuclipboard = (ClipboardManager) context.getApplicationContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);    //获取系统服务
            kuclipboard.setText(data.trim());
            ClipData clipData;
            //当前剪切板clipboard的裸数据
            clipData = ClipData.newPlainText(null, data);
            kuclipboard.setPrimaryClip(clipData);
        }
    }

    public static String getClipContent(Context context) {
        ClipboardManager kuclipboard;    //用于剪贴板的管理
        kuclipboard = (ClipboardManager) context.getApplicationContext().getSystemService(
                Context.CLIPBOARD_SERVICE);    //获取系统服务
        if (kuclipboard != null && kuclipboard.hasPrimaryClip() && kuclipboard.getPrimaryClip().getItemCount() > 0) {
            // A non-text item gives null here, which String.valueOf turns into "null"; only an
            // empty string falls through to return "".
            CharSequence text = kuclipboard.getPrimaryClip().getItemAt(0).getText();
            String str = String.valueOf(text);
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        return "";
    }
}
