/*
 * Classifies how the app was launched from its start intent and returns a label such as "scheme",
 * "push" or "shortcut"; URL prefix checks separate scheme links from plain web URLs.
 */
package fox.core.proxy.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class LauncherUtil {

    public static String getLaunchType(Intent intent)
    {
        String ret = "default";
        if(intent==null)
        {
            return ret;
        }
        Uri dat = intent.getData();
        if(intent.hasExtra("plus.runtime.launcher"))
        {
            ret = intent.getStringExtra("plus.runtime.launcher");
        }
        // Web URLs are treated like missing data, so only extras decide the type.
        if(dat==null||isNetworkUrl(dat.toString()))
        {
            if(intent.getExtras()!=null)
            {
                // Order matters: a non-empty __launcher__ beats every flag, and a missing
                // __start_from__ reads as -1, which matches none of the codes.
                if(!TextUtils.isEmpty(intent.getStringExtra("__launcher__")))
                {
                    ret = intent.getStringExtra("__launcher__");
                }
                else if(intent.getBooleanExtra("from_short_cut_start", false))
                {
                    ret = "shortcut";
                }
                else if(intent.getBooleanExtra("from_barcode", false))
                {
                    ret = "barcode";
                }
                else if(intent.getIntExtra("__start_from__", -1)==3
                               || intent.hasExtra("UP-OL-SU"))
                {
                    // An UP-OL-SU extra also counts as push, whatever __start_from__ holds.
                    ret = "push";
                }
                else if(intent.getIntExtra("__start_from__", -1)==5)
                {
                    ret = "myapp";
                }
                else if(intent.getIntExtra("__start_from__", -1)==7)
                {
                    ret = "browser";
                }
                else if(intent.getIntExtra("__start_from__", -1)==8)
                {
                    ret = "favorite";
                }
                else if(intent.getIntExtra("__start_from__", -1)==9)
                {
                    ret = "engines";
                }
                else if(intent.getIntExtra("__start_from__", -1)==40)
                {
                    ret = "apush";
                }
                else if(intent.getIntExtra("__start_from__", -1)==10)
                {
                    ret = "speech";
                }
            }
        }
        else
        {
            // Any non-web URI counts as "scheme" unless the barcode flag is set.
            if(intent.getBooleanExtra("from_barcode", false))
            {
                ret = "barcode";
            }
            else
            {
                ret = "scheme";
            }
        }
        return ret;
    }

    public static boolean isNetworkUrl(String url)
    {
        return url!=null&&url.length()!=0&&(isHttpUrl(url)||isHttpsUrl(url));
    }

    public static boolean isHttpUrl(String url)
    {
        return url!=null&&url.length()>6&&url.substring(0, 7).equalsIgnoreCase("http://");
    }


    public static boolean isHttpsUrl(String url)
    {
        return url!=null&&url.length()>7&&url.substring(0, 8).equalsIgnoreCase("https://");
    }
}
