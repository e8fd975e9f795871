/*
 * Shows a splash view while a background task runs BootManager.load, then acts on the returned
 * statuses. Status code 1 or 4 finishes the host activity. Code 3 finishes it and starts the app's
 * launch intent again. If no status has any of these codes, the listener set through
 * setFragmentFinishListener is told on the UI thread. startTime, set when the view is created,
 * feeds both the logged boot time and the minimum display time.
 */
package fox.app.startup.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlario.mobile.engine.boot.BootManager;
import com.torlario.mobile.engine.boot.Status;

import fox.app.MainActivity;
import fox.app.ProgressMonitor;
import fox.app.R;
import fox.app.startup.FragmentFinishListener;
import fox.core.Platform;
import fox.core.threadpool.YuExecutors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashFragment extends Fragment {

    protected FragmentFinishListener mListener;

    private static final String TAG = "SplashFragment";
    private long startTime;
    /**
     * MIN_STAY_DURATION 最短时间
     * Splash 模拟首屏卡顿，最短时间
     */
    private static final long MIN_STAY_DURATION = 2 * 1000L;

    /**
     * The logger is obtained for MainActivity's class, so its output appears under that logger
     * name.
     */
    private static Logger logger = LoggerFactory.getLogger(MainActivity.class);

    public void setFragmentFinishListener(FragmentFinishListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startTime = System.currentTimeMillis();

        boot();
    }

    public void boot() {
        // The load runs on a pooled thread under the tag SplashFragment, so it blocks neither the
        // UI thread nor view creation.
        YuExecutors.getInstance().execute(new Runnable() {
            public void run() {
                // 启动引擎预加载
                ProgressMonitor pm = new ProgressMonitor();
                Status[] bootStatus = BootManager.load(getContext().getApplicationContext(), pm);
                // Statuses are checked in array order, and the first one with code 1, 3 or 4
                // decides the outcome; the entries after it are never looked at.
                for (int i = 0; i < bootStatus.length; i++) {
                    //这里做了对预加载结果的判断
                    if (bootStatus[i].getResultCode() == 1) {
                        cancelBoot();
                        return;
                    }
                    if (bootStatus[i].getResultCode() == 3) {
                        reBoot();
                        return;
                    }
                    if (bootStatus[i].getResultCode() == 4) {
                        cancelBoot();
                        return;
                    }
                }
                //预加载成功
                finishBoot();
            }
        }, TAG);
    }

    public void cancelBoot() {
        Activity activity = getActivity();
        // The fragment may already be detached when the worker thread gets here; then nothing is
        // finished.
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    public void reBoot() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
        PackageManager pm = activity.getPackageManager();
        Intent it = pm.getLaunchIntentForPackage(activity.getPackageName());
        // FLAG_ACTIVITY_CLEAR_TOP makes the system clear any activities above an existing instance
        // of the launch activity instead of stacking a new one on top.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(it);
    }

    /**
     * 启动引擎预加载完成之后继续处理。
     */
    private void finishBoot() {
        if (logger.isDebugEnabled()) {
            long duration = System.currentTimeMillis() - startTime;
            logger.debug(getString(R.string.main_activity_time_consuming, String.valueOf(duration)));
        }
        /* 首屏模拟卡顿 */
        long duration = System.currentTimeMillis() - startTime;
        // The sleep is the full two seconds, not just the time left. A boot that took 500 ms keeps
        // the splash up for about 2.5 s in total, and a boot of two seconds or more does not wait
        // at all. An interrupt is swallowed and the flow goes on.
        if (duration < MIN_STAY_DURATION) {
            try {
                Thread.sleep(MIN_STAY_DURATION);
            } catch (InterruptedException e) {
            }
        }

        // onFinish is posted to the UI thread because this method runs on the worker thread; with
        // no listener set, nothing follows the boot.
        Platform.getInstance().runOnUiThread(() -> {
            if (mListener != null) {
                mListener.onFinish();
            }
        });
    }

}
