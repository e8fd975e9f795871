/* Stand-in for the ShareSDK Dingding platform (ShareSDK is not served); its client app is com.alibaba.android.rimet. */
package cn.sharesdk.dingding.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Dingding extends Platform {
    public static final String NAME = "Dingding";

    public Dingding(Context context) {
        super(context, "com.alibaba.android.rimet", "Dingding");
    }

    @Override
    public String getName() {
        return NAME;
    }
}
