/*
 * Listens to the accelerometer and, on a strong shake, opens a dialog that loads a chosen web
 * address into a WebViewFragment inside the activity passed to init. init creates one instance and
 * gives it a listener that builds the dialog. It also registers application-wide lifecycle
 * callbacks that start sensor updates when an activity resumes and stop them when one pauses. The
 * dialog lists the built-in addresses first, then addresses typed before, which are kept as a JSON
 * list in preferences under webHistoryUrl. Picking an address or entering one replaces the
 * fragment in webViewContainer and reports the new fragment through OnWebViewFragmentChange.
 */
package fox.app.test;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velraria.nativeui.dialog.YuAlertDialog;
import com.google.gson.reflect.TypeToken;

import fox.app.R;
import fox.core.Platform;
import fox.core.util.GsonHelper;
import fox.core.util.PreferencesUtil;
import fox.core.view.WebViewFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShakeUtils implements SensorEventListener {

    /**
     * Static and weak, so the dialog callbacks can reach the activity without keeping it alive;
     * each init call replaces it.
     */
    private static WeakReference<FragmentActivity> mReferenceActivity;

    private OnShakeListener mOnShakeListener = null;

    private SensorManager mSensorManager;

    /**
     * Shown before the saved history in this order on every dialog, but never written to
     * preferences.
     */
    private static List<String> DEFAULT_URLS = new ArrayList<>();

    static {
        DEFAULT_URLS.add("http://203.0.113.10:9527/yu-app");
        DEFAULT_URLS.add("http://203.0.113.10:9527/yu-test");
        DEFAULT_URLS.add("http://203.0.113.10:9527/yu-native");
        DEFAULT_URLS.add("http://203.0.113.20:18080/yu-test");
        DEFAULT_URLS.add("https://test.example/app/index.html?account=TEST000001#/");
    }

    private ShakeUtils(Context context) {
        // 获取传感器管理器
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * 设置摇晃监听器
     */
    void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    /**
     * 注册重力感应监听器
     */
    void onResume() {
        // 注册重力传感器监听
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 取消注册重力感应监听器
     */
    void onPause() {
        // Stops every sensor update registered for this listener; registration starts again on the
        // next resume.
        mSensorManager.unregisterListener(this);
    }

    /**
     * 判定为摇晃的加速度阈值
     */
    private static final int SENSOR_VALUE = 16;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 传感器信息改变时执行该方法
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            // A reading counts as a shake when any one axis goes above 16 m/s². At rest, gravity
            // gives about 9.8 on one axis, so tilting alone does not trigger it. Every event that
            // passes the test calls onShake again.
            if ((Math.abs(values[0]) > SENSOR_VALUE || Math.abs(values[1]) > SENSOR_VALUE || Math
                    .abs(values[2]) > SENSOR_VALUE)) {
                System.out.println("onSensorChanged=====> X:" + values[0] + " Y:" + values[1] + " Z:" + values[2]);

                if (mOnShakeListener != null) mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 当传感器精度改变时回调该方法，Do nothing
    }

    interface OnShakeListener {
        void onShake();
    }

    public static void init(FragmentActivity activity, OnWebViewFragmentChange fragmentChange) {
        mReferenceActivity = new WeakReference<>(activity);
        ShakeUtils shakeUtils = new ShakeUtils(activity.getApplicationContext());
        shakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            // Blocks a second dialog while one is open; the dismiss listener clears it, so a burst
            // of shake events opens only one dialog.
            private boolean mShowed = false;

            @Override
            public void onShake() {
                if (mShowed) {
                    return;
                }
                // The dialog and all its views are built from Platform's context, not from the
                // stored activity.
                Context context = Platform.getInstance().getContext();

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(layoutParams);

                Dialog alertDialog = new YuAlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.app_test_environment_switch_title))
                        .setView(linearLayout)
                        .setCloseButtonEnable(false)
                        .create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.setCancelable(true);
                // Runs on any dismissal (an outside tap, back, or a choice), so the next shake can
                // show the dialog again.
                alertDialog.setOnDismissListener(dialog -> mShowed = false);

                List<String> urls = getUrls();
                for (String s : urls) {
                    TextView textView = new TextView(context);
                    textView.setText(s);
                    textView.setPadding(40, 30, 40, 30);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.result_points));
                    // A listed address is opened without being saved again, and the empty check
                    // skips blank entries read from history.
                    textView.setOnClickListener((v) -> {
                        alertDialog.dismiss();
                        if (!TextUtils.isEmpty(s)) {
                            addFragment(s);
                        }
                    });
                    linearLayout.addView(textView);
                }
                EditText editText = new EditText(context);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                editText.setHint(R.string.app_test_environment_switch_edit_hint);
                editText.setLayoutParams(layoutParams1);
                editText.setPadding(40, 30, 40, 30);
                linearLayout.addView(editText);

                Button button = new Button(context);
                button.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                button.setText("Go");
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams2.bottomMargin = 40;
                button.setPadding(40, 30, 40, 30);
                // Only typed addresses go into history, saved before loading; an empty field just
                // closes the dialog.
                button.setOnClickListener((v) -> {
                    alertDialog.dismiss();
                    String url = editText.getText().toString();
                    if (!TextUtils.isEmpty(url)) {
                        saveUrl(url);
                        addFragment(url);
                    }
                });
                linearLayout.addView(button, layoutParams2);
                alertDialog.show();
                mShowed = true;
            }

            private List<String> getUrls() {
                String json = (String) PreferencesUtil.getInstance().getParam("webHistoryUrl", "");
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // When the stored JSON does not yield a list, the null result is replaced by an
                // empty list below.
                List<String> urls = (List<String>) GsonHelper.toJsonObject(json, type);
                if (urls == null) {
                    urls = new ArrayList<>();
                }
                // Defaults are put in front on every call, so with two saved addresses the dialog
                // shows the five defaults followed by those two.
                urls.addAll(0, DEFAULT_URLS);
                return urls;
            }

            private void saveUrl(String url) {
                String json = (String) PreferencesUtil.getInstance().getParam("webHistoryUrl", "");
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> urls = (List<String>) GsonHelper.toJsonObject(json, type);
                if (urls == null) {
                    urls = new ArrayList<>();
                }
                // One trailing slash is removed before the duplicate check, so "a/b/" and "a/b"
                // are both stored once as "a/b".
                if (url.endsWith("/")) {
                    url = url.substring(0, url.lastIndexOf("/"));
                }
                // A new address is appended at the end, and an address already present keeps its
                // first position.
                if (!urls.contains(url)) {
                    urls.add(url);
                }
                json = GsonHelper.toJsonString(urls);
                PreferencesUtil.getInstance().saveParam("webHistoryUrl", json);
            }

            private void addFragment(String url) {
                if (mReferenceActivity != null) {
                    FragmentActivity activity = mReferenceActivity.get();
                    // By the time a choice is made the activity may be collected, finishing or
                    // destroyed; in that case nothing loads and the change listener is not called.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        WebViewFragment fragment = new WebViewFragment();
                        fragment.setStartUrl(url);
                        // replace swaps out whatever fragment is in webViewContainer, so each
                        // choice leaves only the new page there.
                        activity.getSupportFragmentManager().beginTransaction()
                                .replace(R.id.webViewContainer, fragment)
                                .commit();
                        if (fragmentChange != null) {
                            fragmentChange.onChange(fragment);
                        }
                    }
                }
            }
        });
        // The callbacks are registered on the Application, so the resume and pause of every
        // activity turn the sensor on and off, not just this activity's; each init call adds one
        // more set.
        activity.getApplication().registerActivityLifecycleCallbacks(new ShakeUtils.ActivityLifecycleMonitor(shakeUtils));
    }

    public interface OnWebViewFragmentChange {
        void onChange(WebViewFragment fragment);
    }

    static class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
        ShakeUtils mShakeUtils;

        private ActivityLifecycleMonitor(ShakeUtils shakeUtils) {
            mShakeUtils = shakeUtils;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Matched with onPause, this keeps the listener registered only while an activity is
            // in the foreground.
            mShakeUtils.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mShakeUtils.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }


        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
