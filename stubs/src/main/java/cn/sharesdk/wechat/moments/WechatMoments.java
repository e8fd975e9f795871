/* Stand-in for the ShareSDK WechatMoments platform (ShareSDK is not served); its client app is com.tencent.mm. */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, "com.tencent.mm", "Wechat");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
