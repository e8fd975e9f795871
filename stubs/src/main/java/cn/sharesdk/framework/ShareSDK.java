/* Stand-in for ShareSDK's entry point (ShareSDK is not served): it returns the platform stand-in for a name. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    /**
     * The real SDK finds the application by itself; so does this stand-in.
     */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Platform getPlatform(String name) {
        Context context = application();
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        } else if (Dingding.NAME.equals(name)) {
            return new Dingding(context);
        }
        // Other names give null; ShareSDK itself offers many more platforms.
        return null;
    }
}
