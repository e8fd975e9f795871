/*
 * Exercises the Location module through the web bridge, with fixes simulated on Robolectric's
 * shadow LocationManager. One test covers a single position query, a watch that reports each new
 * fix until it is cleared, the shop map activity answering the page on confirm, and navigation
 * through a chooser of installed map apps. It also checks the error answers for a clearWatch
 * without a callbackid and for empty coordinates. Bridge answers and pushed watch updates are both
 * read from the scripts the recording web view shadow collects.
 */
package fox.core.livingmap;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import fox.app.R;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

/**
 * The Location module through the bridge, on the device's own location: a single fix, a watch
 * that follows the device until cleared, the shop map, navigation with a map app installed, and
 * the param checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class LocationTest {
    private WebView web;

    private String call(String id, String action, String data) throws Exception {
        return AppHost.call(web, id, "Location", action, data, 5000);
    }

    /**
     * Builds a GPS fix at the given coordinates, stamped with the current wall-clock time and the
     * current elapsed-realtime nanos so the fix carries a present age.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Counts recorded scripts that are addressed to the callback id and contain the text. Watch
     * updates arrive as repeated scripts for the same id, so a count of 0 shows that no update
     * with that text was pushed.
     */
    private static long count(String callbackId, String text) {
        return RecordingWebViewShadow.SCRIPTS.stream()
                .filter(s -> s.startsWith("window.__FOX_NATIVE_EVAL__('" + callbackId + "'") && s.contains(text)).count();
    }

    @Test
    public void positionWatchMapAndNavigation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.grantPermissions();
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Seeded before launch so that the first position query can find this fix.
        locations.simulateLocation(fix(39.0851, 117.2014));
        web = AppHost.launchWeb();

        String position = call("g1", "getCurrentPosition", "{}");
        assertTrue(position, position.contains("'g1','0'") && position.contains("39.0851") && position.contains("117.2014"));

        // a watch gets each new fix until it is cleared
        AppHost.callBridge(web, "{\"classname\":\"Location\",\"action\":\"watchPosition\",\"callbackid\":\"w1\",\"data\":"
                + "{\"watchId\":\"w1\",\"eventName\":\"locationDidChanged\",\"maximumAge\":1}}");
        // The watch request does not wait for an answer. This 300 ms pause lets it register before
        // the next fix is simulated.
        AppHost.runUntil(() -> false, 300);
        locations.simulateLocation(fix(39.1, 117.3));
        assertTrue(AppHost.runUntil(() -> count("w1", "39.1") > 0, 3000));
        // Waits 1200 ms between fixes so the second fix arrives as a separate, later update.
        AppHost.runUntil(() -> false, 1200);
        locations.simulateLocation(fix(39.2, 117.4));
        assertTrue(AppHost.runUntil(() -> count("w1", "39.2") > 0, 3000));
        // clearWatch identifies the watch by the callbackid in its data, here the w1 that started
        // it.
        assertTrue(call("c1", "clearWatch", "{\"callbackid\":\"w1\"}").contains("'c1','0'"));
        AppHost.runUntil(() -> false, 1200);
        locations.simulateLocation(fix(39.3, 117.5));
        AppHost.runUntil(() -> false, 500);
        // After clearing, the fix at 39.3 must produce no script for w1.
        assertTrue(count("w1", "39.3") == 0);
        // With no callbackid in its data, clearWatch answers 51006.
        assertTrue(call("c2", "clearWatch", "{}").contains("'c2','51006'"));

        // the shop map opens on the shop; OK answers the page with it
        AppHost.callBridge(web, "{\"classname\":\"Location\",\"action\":\"openMap\",\"callbackid\":\"m1\",\"data\":"
                + "{\"latitude\":39.0,\"longitude\":117.0,\"shopName\":\"Fox shop\",\"shopAddress\":\"1 Main St\"}}");
        AppHost.runUntil(() -> false, 300);
        // Opening the map is only recorded as a started intent, so the intent aimed at
        // ShopMapActivity is picked out here and used to build the activity by hand.
        Intent map = AppHost.startedActivities().stream().filter(i -> i.getComponent() != null
                && ShopMapActivity.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
        assertTrue(map != null);
        Activity shopMap = Robolectric.buildActivity(ShopMapActivity.class, map).setup().get();
        assertTrue(((android.widget.TextView) shopMap.findViewById(R.id.tv_shop_name)).getText().toString().contains("Fox shop"));
        // Pressing submit answers the pending m1 call, and the answer carries the shop name back
        // to the page.
        shopMap.findViewById(R.id.tv_submit).performClick();
        String picked = AppHost.answer("m1", 3000);
        assertTrue(picked, picked.contains("'m1','0'") && picked.contains("Fox shop"));

        // navigate: a chooser of the installed map apps, each opened by its URL scheme
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package under this name gives navigate an installed map app to offer in its
        // chooser.
        Shadows.shadowOf(app.getPackageManager()).installPackage(amap);
        call("n1", "navigate", "{\"address\":\"Fox shop\",\"latitude\":\"39.0\",\"longitude\":\"117.0\"}");
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser != null && chooser.isShowing());
        // Clicks the chooser item whose label reads Amap.
        clickText(chooser.getWindow().getDecorView(), "Amap");
        List<Intent> started = AppHost.startedActivities();
        // The chosen item starts an intent whose data uses that app's URL scheme.
        assertTrue(started.toString(), started.stream().anyMatch(i -> String.valueOf(i.getData()).startsWith("amapuri://")));
        // Empty latitude and longitude make navigate answer code 2.
        assertTrue(call("n2", "navigate", "{\"address\":\"x\",\"latitude\":\"\",\"longitude\":\"\"}").contains("'n2','2'"));
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals the label and returns
     * what performClick reports. If that is false, the caller keeps searching the remaining
     * siblings. Returns false when nothing matches.
     */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
