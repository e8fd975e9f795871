/*
 * Opens a URL in a browser through ACTION_VIEW intents. openWeb sends http(s) addresses straight
 * to the default handler, and openURL targets a named browser package or shows a chooser. Both
 * show a toast instead when they cannot proceed.
 */
package fox.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class OpenUtils {


    /**
     * 浏览器打开网页
     */
    public static void openWeb(Context context, String url) {

        // "https" also starts with "http", so the first test alone decides; any other scheme gets
        // the toast.
        if (url.startsWith("http") || url.startsWith("https")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } else {
            Toast.makeText(context.getApplicationContext(), "地址有误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取浏览器列表
     *
     * @param context
     * @param url
     * @param packageName
     */
    public static void openURL(Context context, String url, String packageName) {

        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_VIEW);
        mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri mUri = Uri.parse(url);
        mIntent.setData(mUri);

        // A package name sends the intent only to that app; the chooser path is taken only when
        // some activity resolves the intent.
        if (!TextUtils.isEmpty(packageName)) {
            //跳转指定的浏览器
            mIntent.setPackage(packageName);
            context.startActivity(mIntent);

        } else if (mIntent.resolveActivity(context.getPackageManager()) != null) {

            //设置自己选择
            mIntent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(mIntent, "请选择浏览器"));
        } else {

            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();

        }
    }


}
