/*
 * Opens a path or URL in whatever app handles it. Bare paths and file URIs are wrapped as content
 * URIs through a FileProvider with a MIME type guessed from the name, and other schemes are passed
 * on as they are. The method returns false for empty input or when no app can handle the intent.
 */
package fox.core.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中能处理该类型的应用打开文件或网址
 */
public class OpenFileUtil {

    public static boolean openFile(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            // The authority must match a provider declared as the package name plus
            // ".share.fileProvider", or getUriForFile throws. The read grant set above lets the
            // target app open this content URI.
            uri = FileProvider.getUriForFile(context, AppUtils.getPackageName(context) + ".share.fileProvider", file);
            intent.setDataAndType(uri, getMimeType(file.getName()));
        } else {
            intent.setData(uri);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogHelper.err(OpenFileUtil.class, "no activity for " + url);
            return false;
        }
    }

    public static String getMimeType(String fileName) {
        // Encoding the name first keeps spaces or non-ASCII characters from making the extension
        // lookup come back empty.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "*/*" : type;
    }
}
