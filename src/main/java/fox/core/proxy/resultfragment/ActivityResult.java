/*
 * Starts an activity for result through a headless ResultFragment attached to the given activity,
 * so the result reaches a ResultCallBack instead of the activity. Call setOnResultCallBack before
 * startActivityForResult.
 */
package fox.core.proxy.resultfragment;

import android.app.Activity;
import android.content.Intent;

public class ActivityResult {

    private ResultFragment mResultFragment;

    private ActivityResult(Activity activity) {
        // Reuses the fragment already attached under its tag, or adds a new one.
        mResultFragment = (ResultFragment) ResultFragment.injectFragment(activity);
    }

    public static ActivityResult with(Activity activity) {
        return new ActivityResult(activity);
    }

    public ActivityResult setOnResultCallBack(ResultCallBack callBack) {
        if (null != mResultFragment) {
            mResultFragment.setOnResultCallBack(callBack);
        }
        return this;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (null != mResultFragment) {
            mResultFragment.startActivityForResult(intent, requestCode);
        }
    }
}
