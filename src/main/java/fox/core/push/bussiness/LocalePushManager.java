/*
 * Wraps the PushManager of com.igexin.sdk behind one shared instance. initialize starts it with
 * LocalPushService, registerPushIntentService routes its callbacks to LocalIntentService, and
 * getClientInfo collects identifiers for callers. Both calls pass the application context, so a
 * caller may hand in any Context.
 */
package fox.core.push.bussiness;

import android.content.Context;
import android.os.Build;

import com.igexin.sdk.PushManager;

import fox.core.push.BuildConfig;
import fox.core.push.PushEventListener;
import fox.core.push.bean.ClientInfoBean;
import fox.core.push.service.LocalIntentService;
import fox.core.push.service.LocalPushService;

import java.util.TreeSet;

public class LocalePushManager {


    private static LocalePushManager mInstance;
    private TreeSet<PushEventListener> mEvents = new TreeSet<PushEventListener>();


    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static LocalePushManager getInstance() {
        if (mInstance == null) {
            synchronized (LocalePushManager.class) {
                mInstance = new LocalePushManager();
            }
        }

        return mInstance;
    }

    /**
     * Identity values come from BuildConfig, and clientid is whatever PushManager reports for this
     * context; systemName reads, for example, "android 9".
     */
    public ClientInfoBean getClientInfo(Context context) {
        ClientInfoBean infoBean = new ClientInfoBean();
        infoBean.id = BuildConfig.TYPE_BUILD;
        infoBean.appid = BuildConfig.GETUI_APP_ID;
        infoBean.appkey = BuildConfig.GETUI_APP_KEY;

        //获得系统版本
        infoBean.systemName = "android " + Build.VERSION.RELEASE;
        //cid
        infoBean.clientid = PushManager.getInstance().getClientid(context);

        return infoBean;
    }


    public void initialize(Context context) {
        PushManager.getInstance().initialize(context.getApplicationContext(), LocalPushService.class);
    }

    public void registerPushIntentService(Context context) {
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), LocalIntentService.class);
    }

    /**
     * Returns an empty string and changes nothing.
     */
    public String clean() {
        return "";
    }

}
