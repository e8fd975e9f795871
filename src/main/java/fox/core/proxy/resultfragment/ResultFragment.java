/*
 * Headless fragment that launches activities for its host and reports back through one
 * ResultCallBack. Before each launch it records the intent's data URI and checks with IntentUtils
 * that the intent can be handled; if it cannot, it calls onError and launches nothing. The
 * recorded URI is kept across state loss and passed with the result in onActivityResult, after
 * which the fragment removes itself, so the next injection adds a fresh one.
 */
package fox.core.proxy.resultfragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import fox.core.proxy.utils.IntentUtils;

public class ResultFragment extends Fragment {

    private static final String RESULT_FRAGMENT_TAG = "fox.core.proxy.resultfragment.ResultFragment";
    private static final String STATE_OPENURI = "router_open_uri";
    private ResultCallBack mCallBack;
    private String mOpenUri;

    protected static Fragment injectFragment(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(RESULT_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            fm.beginTransaction().add(fragment, RESULT_FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add at once so the fragment is attached before the caller launches through
            // it, because a detached fragment cannot start activities.
            fm.executePendingTransactions();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so mCallBack, which is never written to the
        // bundle, survives an activity recreation.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState && mOpenUri != null) {
            outState.putString(STATE_OPENURI, mOpenUri);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores the URI written by onSaveInstanceState for the case where the fragment
            // itself was recreated.
            mOpenUri = savedInstanceState.getString(STATE_OPENURI);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mCallBack) {
            mCallBack.onActivityResult(mOpenUri, requestCode, resultCode, data);
        }
        // Removes itself after every result, whether or not a callback was set.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    public ResultFragment setOnResultCallBack(ResultCallBack callBack) {
        this.mCallBack = callBack;
        return this;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {

        initOpenUri(intent);
        if (IntentUtils.isIntentAvaileble(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        } else {
            notFoundActivity();
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {

        initOpenUri(intent);
        if (IntentUtils.isIntentAvaileble(intent)) {
            super.startActivity(intent, options);
        } else {
            notFoundActivity();
        }
    }

    private void initOpenUri(Intent intent) {
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                // Only an intent with data replaces the URI; an intent without data keeps the
                // previous value.
                mOpenUri = uri.toString();
            }
        }
    }

    private void notFoundActivity() {
        if (null != mCallBack) {
            mCallBack.onError(mOpenUri, "Activity not found exception");
        }

    }


}
