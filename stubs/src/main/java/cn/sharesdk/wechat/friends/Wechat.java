/* Stand-in for the ShareSDK Wechat platform (ShareSDK is not served); its client app is com.tencent.mm. */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, "com.tencent.mm", "Wechat");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
