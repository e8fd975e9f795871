package fox.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fox.app.MainActivity;
import fox.app.R;
import fox.stubs.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a device would: starts the back-end stand-in, builds
 * MainActivity through the real MainApplication, runs the main looper while the app's threads
 * work, and calls the bridge object the web view registered. Adds no behaviour to the app.
 */
public class AppHost {
    public static final String BRIDGE = "__FOX_NATIVE_CALL__";

    public static BackendServer startBackend(File received) throws Exception {
        return startBackend(new File("../stubs/data"), received);
    }

    public static BackendServer startBackend(File data, File received) throws Exception {
        return new BackendServer(BackendServer.DEFAULT_PORT, data, received).start();
    }

    /**
     * The permissions the manifest asks for, granted as a user does at the system prompt.
     */
    public static void grantPermissions() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        Shadows.shadowOf(app).grantPermissions(requested);
    }

    /**
     * This machine has no way out: requests to any host but this one go to the back-end
     * stand-in as a proxy, which refuses them, so no name is looked up outside.
     */
    public static void closedNetwork() {
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public List<java.net.Proxy> select(java.net.URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
                    return java.util.Collections.singletonList(java.net.Proxy.NO_PROXY);
                }
                return java.util.Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        java.net.InetSocketAddress.createUnresolved("127.0.0.1", BackendServer.DEFAULT_PORT)));
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
            }
        });
    }

    /**
     * ARouter finds its route classes by scanning the installed APK's dex files, which this host
     * does not have: the generated classes are named to it as a device's dex would list them.
     */
    public static void registerRoutes() {
        String[] names = new File("target/classes/com/alibaba/android/arouter/routes").list();
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter").getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String name : names == null ? new String[0] : names) {
                if (name.startsWith("ARouter$$Root$$") || name.startsWith("ARouter$$Providers$$") || name.startsWith("ARouter$$Interceptors$$")) {
                    register.invoke(null, "com.alibaba.android.arouter.routes." + name.replace(".class", ""));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static ActivityController<MainActivity> launch() {
        closedNetwork();
        registerRoutes();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Runs the main looper, its clock kept in step with real time so that delayed work comes due,
     * until the condition holds or the time is up.
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    public static Fragment fragmentIn(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    public static Fragment webContainer(FragmentActivity activity) {
        return fragmentIn(activity, R.id.webViewContainer);
    }

    /**
     * The system WebView inside the topmost X5 web view of the activity's content.
     */
    public static WebView systemWebView(Activity activity) {
        List<WebView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void collect(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    public static ShadowWebView shadow(WebView webView) {
        return Shadows.shadowOf(webView);
    }

    /**
     * Calls the registered bridge object exactly as the page's script does.
     */
    public static Object callBridge(WebView webView, String json) throws Exception {
        Object bridge = shadow(webView).getJavascriptInterface(BRIDGE);
        Method call = bridge.getClass().getMethod("call", String.class);
        return call.invoke(bridge, json);
    }

    /**
     * Sends one module call as the page's script does; data is left out when null.
     */
    public static void send(WebView webView, String id, String module, String action, String data) throws Exception {
        callBridge(webView, "{\"classname\":\"" + module + "\",\"action\":\"" + action + "\",\"callbackid\":\"" + id + "\""
                + (data == null ? "" : ",\"data\":" + data) + "}");
    }

    /**
     * Sends one module call and waits for its final answer.
     */
    public static String call(WebView webView, String id, String module, String action, String data, long timeoutMillis) throws Exception {
        send(webView, id, module, action, data);
        return answer(id, timeoutMillis);
    }

    /**
     * The final script evaluated for a callback id (its code not "1", progress or event), or the
     * last one seen when none is final by the timeout, or "".
     */
    public static String answer(String callbackId, long timeoutMillis) {
        String prefix = "window.__FOX_NATIVE_EVAL__('" + callbackId + "'";
        String[] found = {""};
        runUntil(() -> {
            for (String script : RecordingWebViewShadow.SCRIPTS) {
                if (script.startsWith(prefix)) {
                    found[0] = script;
                    if (!script.startsWith(prefix + ",'1'")) {
                        return true;
                    }
                }
            }
            return false;
        }, timeoutMillis);
        return found[0];
    }

    /**
     * Launches the app, waits for the web container and answers its system WebView.
     */
    public static WebView launchWeb() {
        MainActivity activity = launch().get();
        runUntil(() -> systemWebView(activity) != null, 20000);
        return systemWebView(activity);
    }

    /**
     * Agrees to the consent dialog the web container shows, as the user does.
     */
    public static void agreeConsent(FragmentActivity activity) {
        android.support.v4.app.DialogFragment consent = (android.support.v4.app.DialogFragment)
                webContainer(activity).getChildFragmentManager().findFragmentByTag("protocolModeDialog");
        ((android.app.AlertDialog) consent.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> false, 200);
    }

    public static List<Intent> startedActivities() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }
}
