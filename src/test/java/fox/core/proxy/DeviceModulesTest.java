/*
 * Covers the first group of JS modules by sending bridge requests from the launched web view and
 * checking the evaluate script each one answers with. A content provider registered under the
 * contacts authority serves the address book. A helper drives the runtime permission prompt: it
 * denies READ_CONTACTS, sends the call, then feeds the chosen result into the activity. A
 * connectivity broadcast and a back key event check that listeners added through EventListener
 * receive their events. All calls run in sequence on one page, so later steps rely on earlier
 * ones, such as getItem after removeItem and getStatusBarStyle after setStatusBarStyle.
 */
package fox.core.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.webkit.WebView;

import fox.app.MainActivity;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Part 1 of the JS modules, each through the bridge: Storage, SystemInfo, EventListener,
 * PastBoard, Keyboard, Screen, Telephony, Platform and Contacts, with the error answers of the
 * modules that check their params; a permission asked of the user, and the page's back event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class DeviceModulesTest {

    /**
     * The device's address book: one contact with a name and a phone number.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the uri, selection and order, and returns two rows for contact id 7: a name row
         * and a phone row. Values are positional, so they take the projection's column order. A
         * projection that is not six columns wide makes addRow throw.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "Li Lei", "Li Lei", "Lei", "Li"});
            cursor.addRow(new Object[]{7L, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "Li Lei", "13800000000", "2", null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainActivity activity;
    private WebView web;

    private String call(String id, String module, String action, String data) throws Exception {
        return AppHost.call(web, id, module, action, data, 5000);
    }

    /**
     * Checks that the answer is an evaluate script whose code field equals code and that it
     * contains the text. An empty contains string always passes, leaving only the code check.
     */
    private static void assertAnswer(String code, String contains, String answer) {
        assertTrue(answer, answer.startsWith("window.__FOX_NATIVE_EVAL__('") && answer.contains("','" + code + "','"));
        assertTrue(answer, answer.contains(contains));
    }

    @Test
    public void modulesAnswerThePage() throws Exception {
        AppHost.grantPermissions();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        web = AppHost.launchWeb();
        // The web view's context is the main activity. It later receives the permission results
        // and the back key event.
        activity = (MainActivity) web.getContext();

        assertAnswer("0", "", call("s1", "Storage", "setItem", "{\"name\":\"fox\",\"city\":\"Tianjin\"}"));
        assertAnswer("0", "'fox'", call("s2", "Storage", "getItem", "\"name\""));
        assertAnswer("0", "", call("s3", "Storage", "removeItem", "\"name\""));
        // After removeItem, getItem answers 0 with empty data rather than an error, so the whole
        // script is compared exactly.
        assertEquals("window.__FOX_NATIVE_EVAL__('s4','0','','')", call("s4", "Storage", "getItem", "\"name\""));
        assertAnswer("0", "Tianjin", call("s5", "Storage", "getItem", "\"city\""));
        // A null key is refused with 56000.
        assertAnswer("56000", "", call("s6", "Storage", "getItem", null));

        // The data is JSON inside a quoted JS string, so its quotes appear escaped in the script.
        assertAnswer("0", "\\\"name\\\":\\\"Android\\\"", call("i1", "SystemInfo", "getSystemInfo", null));
        assertAnswer("0", "dark", call("i2", "SystemInfo", "setStatusBarStyle", "{\"style\":\"dark\"}"));
        assertAnswer("0", "dark", call("i3", "SystemInfo", "getStatusBarStyle", null));
        // A missing style answers 73001, and a style outside the accepted ones, such as blue,
        // answers 73000.
        assertAnswer("73001", "", call("i4", "SystemInfo", "setStatusBarStyle", null));
        assertAnswer("73000", "", call("i5", "SystemInfo", "setStatusBarStyle", "{\"style\":\"blue\"}"));

        assertAnswer("0", "", call("b1", "PastBoard", "setClipboardData", "\"copied\""));
        assertAnswer("0", "copied", call("b2", "PastBoard", "getClipboardData", null));

        assertAnswer("0", "", call("r1", "Screen", "setBrightness", "{\"value\":0.25}"));
        assertAnswer("0", "0.25", call("r2", "Screen", "getBrightness", null));

        // Only the code is checked here, not the value returned.
        assertAnswer("0", "", call("t1", "Telephony", "getIMSI", null));
        // contacts not granted up front: the system prompt's result goes through the activity
        assertAnswer("0", "13800000000", callAfterPrompt("c1", PackageManager.PERMISSION_GRANTED));
        // When the prompt is denied, the pending contacts call ends with 71000.
        assertAnswer("71000", "", callAfterPrompt("c2", PackageManager.PERMISSION_DENIED));
        assertAnswer("0", "", call("k1", "Keyboard", "hideSoftKeybord", null));

        // openWeb hands the URL to an ACTION_VIEW intent, which is recorded rather than opened.
        assertAnswer("0", "", call("p1", "Platform", "openWeb", "{\"url\":\"http://127.0.0.1:18080/static/advert.html\"}"));
        List<Intent> started = AppHost.startedActivities();
        assertTrue(started.toString(), started.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "http://127.0.0.1:18080/static/advert.html".equals(String.valueOf(i.getData()))));

        AppHost.callBridge(web, "{\"classname\":\"EventListener\",\"action\":\"addEventListener\",\"callbackid\":\"n1\",\"data\":{\"eventName\":\"netchange\",\"isGlobel\":\"0\"}}");
        // Lets the listener register before the connectivity broadcast is sent.
        AppHost.runUntil(() -> false, 200);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches the netchange listener, and its answer carries a status field.
        assertAnswer("0", "status", AppHost.answer("n1", 5000));

        // the back key on the main page reaches the page's backbutton listener
        AppHost.callBridge(web, "{\"classname\":\"EventListener\",\"action\":\"addEventListener\",\"callbackid\":\"e1\",\"data\":{\"eventName\":\"backbutton\",\"isGlobel\":\"0\"}}");
        AppHost.runUntil(() -> false, 200);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertAnswer("0", "", AppHost.answer("e1", 5000));
    }

    /**
     * Calls Contacts with READ_CONTACTS not granted and answers the system prompt as the user does.
     */
    private String callAfterPrompt(String id, int result) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Revoked first so that the contacts call has to ask for the permission instead of reading
        // straight away.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        // Sent without waiting, because no answer arrives until the prompt is resolved.
        AppHost.send(web, id, "Contacts", "getAddressBook", null);
        AppHost.runUntil(() -> false, 200);
        // The activity's last permission request must be for READ_CONTACTS.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granted before the result is delivered, so the app's permission state agrees with
            // the result passed in.
            Shadows.shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // the system ends the pending request as it hands the result on
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // Delivers the user's choice under the request code the activity asked with.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        // The answer comes only after the result is handled, so it is awaited here.
        return AppHost.answer(id, 5000);
    }
}
