/*
 * Sets the launcher badge count on several vendors' launchers, each through its own broadcast
 * action or content-provider call. Every method needs the app's launcher activity class, which
 * launcherClass takes from the launch intent, or "" when there is none. The count arrives as a
 * string. Three of the five methods parse it as an int, so non-numeric text throws
 * NumberFormatException.
 */
package fox.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 各厂商桌面角标, 通过各自桌面公开的广播或内容接口设置
 */
public class BadgeNumberUtil {

    private String launcherClass(Context context) {
        Intent intent = AppUtils.getPackageIntent(context);
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? "" : component.getClassName();
    }

    public void setXiaoMiBadge(Context context, String number) {
        Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        // The component is sent as package name, a slash, then the launcher class name.
        intent.putExtra("android.intent.extra.update_application_component_name",
                context.getPackageName() + "/" + launcherClass(context));
        intent.putExtra("android.intent.extra.update_application_message_text", number);
        context.sendBroadcast(intent);
    }

    public void setSonyBadge(Context context, String number) {
        Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
        // The badge shows for any count other than "0", so "0" hides it.
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", !"0".equals(number));
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClass(context));
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", number);
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void setHuaweiBadge(Context context, String number) {
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", launcherClass(context));
        extra.putInt("badgenumber", Integer.parseInt(number));
        // Uses a content-provider call instead of a broadcast; if no provider has that authority,
        // the call throws.
        context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, extra);
    }

    public void setVivoBadge(Context context, String number) {
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", launcherClass(context));
        // Parsed on each call: "12" sends the int 12, while "" throws before anything is
        // broadcast.
        intent.putExtra("notificationNum", Integer.parseInt(number));
        context.sendBroadcast(intent);
    }

    public void setOppoBadge(Context context, String number) {
        Bundle extras = new Bundle();
        extras.putInt("app_badge_count", Integer.parseInt(number));
        context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                "setAppBadgeCount", null, extras);
    }
}
