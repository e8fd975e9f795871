/*
 * Checks the Push module through the bridge on a main activity launched directly. The test waits
 * for the activity's system web view and agrees to the consent before making any call. Local
 * notifications are counted on the shadow NotificationManager after each create, remove and clear.
 * The alias is read back from a shared-preferences file after it is set and after it is deleted. A
 * message-received broadcast is expected to reach a pushMessage listener as an event script. The
 * notification steps share one manager, so each count builds on the one before.
 */
package fox.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import fox.app.MainActivity;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Push module through the bridge: local notifications, the JPush alias, and a push broadcast
 * reaching the page's pushMessage listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class PushTest {
    private WebView web;

    private String call(String id, String action, String data) throws Exception {
        return AppHost.call(web, id, "Push", action, data, 5000);
    }

    /**
     * Pulls the digits that follow the escaped notificationId key in an answer, and fails the test
     * when the key is absent.
     */
    private static String notificationId(String answer) {
        Matcher matcher = Pattern.compile("notificationId\\\\\":\\\\\"(\\d+)").matcher(answer);
        assertTrue(answer, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void notificationsAliasAndIncomingPush() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = AppHost.launch().get();
        // Polls for up to 20000 ms until the activity exposes its system web view.
        AppHost.runUntil(() -> AppHost.systemWebView(activity) != null, 20000);
        web = AppHost.systemWebView(activity);
        AppHost.agreeConsent(activity);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // local notifications: two created and listed, one removed, the rest cleared
        String first = notificationId(call("m1", "createMessage", "{\"content\":\"first\",\"options\":{\"title\":\"One\",\"delay\":0}}"));
        notificationId(call("m2", "createMessage", "{\"content\":\"second\",\"options\":{\"title\":\"Two\",\"delay\":0}}"));
        // Both notifications created with delay 0 are counted right after the two calls.
        assertEquals(2, Shadows.shadowOf(notifications).size());
        String all = call("m3", "getAllMessage", null);
        assertTrue(all, all.contains("first") && all.contains("second"));
        // Removes only the first notification, by the id its create call answered.
        assertTrue(call("m4", "remove", "\"" + first + "\"").contains("'m4','0'"));
        assertEquals(1, Shadows.shadowOf(notifications).size());
        // An id with no notification behind it answers 57002.
        assertTrue(call("m5", "remove", "\"123\"").contains("'m5','57002'"));
        assertTrue(call("m6", "clear", null).contains("'m6','0'"));
        assertEquals(0, Shadows.shadowOf(notifications).size());

        // the JPush alias is set and deleted through the push client
        assertTrue(call("a1", "setAlias", "{\"alias\":\"shop1\"}").contains("'a1','0'"));
        // Pause so the alias is written to preferences before it is read.
        AppHost.runUntil(() -> false, 200);
        assertEquals("shop1", app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null));
        assertTrue(call("a2", "deleteAlias", null).contains("'a2','0'"));
        AppHost.runUntil(() -> false, 200);
        // After deleteAlias, the alias key is gone from the same preferences file.
        assertNull(app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getString("alias", null));

        // a push message reaches the page's pushMessage listener
        AppHost.callBridge(web, "{\"classname\":\"EventListener\",\"action\":\"addEventListener\",\"callbackid\":\"ev\",\"data\":{\"eventName\":\"pushMessage\",\"isGlobel\":\"0\"}}");
        AppHost.runUntil(() -> false, 200);
        // Addressed to the app's own package so that its receiver gets the message-received
        // broadcast.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "Hello").putExtra(JPushInterface.EXTRA_MESSAGE, "from the push"));
        String event = AppHost.answer("ev", 5000);
        // The event comes back with code 1 rather than 0, and its data carries the message text
        // and a receive marker.
        assertTrue(event, event.startsWith("window.__FOX_NATIVE_EVAL__('ev','1'") && event.contains("from the push") && event.contains("receive"));
    }
}
