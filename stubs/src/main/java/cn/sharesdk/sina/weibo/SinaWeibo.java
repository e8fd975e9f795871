/* Stand-in for the ShareSDK SinaWeibo platform (ShareSDK is not served); its client app is com.sina.weibo. */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context, "com.sina.weibo", "SinaWeibo");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
