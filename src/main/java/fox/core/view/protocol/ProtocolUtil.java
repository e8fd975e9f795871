/*
 * Runs the first-launch consent flow and the follow-up authorization request. initDialog reads two
 * local-storage keys. While "agree" is empty it shows a consent dialog that cannot be dismissed.
 * Accepting stores "agree", initializes the SDK and sends authorization; declining exits the app.
 * If consent exists but "authFlag" is empty, it sends authorization directly. The request runs on
 * a background executor and polls configuration every second until the gateway address and app id
 * are both set. It then POSTs a fixed JSON body, and a success stores "authFlag" = "1" so later
 * launches skip the step.
 */
package fox.core.view.protocol;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.thjhsoft.protocal.ChildrenModeDialog;
import com.torlario.mobile.http.business.IBridgeCallback;
import com.torlario.mobile.http.client.YUHttpVolleyClient;
import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.entity.HttpResultData;
import com.torlario.mobile.storage.StorageFactory;

import fox.app.SdkInitHelper;
import fox.core.Platform;
import fox.core.exception.YUParamsException;
import fox.core.preference.ConfigPreference;
import fox.core.threadpool.YuExecutors;
import fox.core.util.LogHelper;
import fox.core.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class ProtocolUtil {
    private static final String TAG = "ProtocolUtil";

    /**
     * Appended to gateway address plus app id by plain string concatenation with no separator
     * inserted, giving gateway + appId + "/ebank/T01015".
     */
    private static final String PROTOCOL_URL_SUFFIX = "/ebank/T01015";


    /**
     * The fragment must be attached, because the dialog is shown through its child fragment
     * manager. The three cases are: no consent shows the dialog; consent without authFlag sends
     * authorization; both present does nothing.
     */
    public static void initDialog(Fragment wdfregmentApi) {
        String authFlag = StorageFactory.getInstance().getLocalStorage().get("authFlag");
        String agree = StorageFactory.getInstance().getLocalStorage().get("agree");
        LogHelper.info(ProtocolUtil.class, "authFlag=" + authFlag + "     agree=" + agree);
        if (TextUtils.isEmpty(agree)) {
            ChildrenModeDialog childrenModeDialog = ChildrenModeDialog.newInstance();
            childrenModeDialog.setListener(new ChildrenModeDialog.IListener() {
                @Override
                public void opened() {
                    // Consent is stored first, so a later initDialog takes the authFlag branch
                    // instead of showing the dialog again. The SDK is initialized before the
                    // authorization request is queued.
                    StorageFactory.getInstance().getLocalStorage().set("agree", "1");
                    PreferencesUtil.getInstance().saveParam("isfirst", false);
                    SdkInitHelper.appSdkInit((Application) Platform.getInstance().getApplicationContext());
                    ProtocolAgree();
                }

                @Override
                public void ignore() {
                    // Declining consent leaves "agree" empty, so the dialog appears again on the
                    // next call.
                    Platform.getInstance().exitApp();
                }
            }

            );
            // Not cancelable, so the user has to choose one of the two listener actions to close
            // it.
            childrenModeDialog.setCancelable(false);
            childrenModeDialog.show(wdfregmentApi.getChildFragmentManager(), "protocolModeDialog");
        } else if (TextUtils.isEmpty(authFlag)) {
            ProtocolAgree();
        }


    }

    /*
    协议授权
     */
    private static void ProtocolAgree() {
        // Runs off the caller's thread because the wait loop below sleeps.
        YuExecutors.getInstance().execute(() -> {
            String address_gateway = ConfigPreference.getInstance().getString("address_gateway", "");
            String appId_ebank = ConfigPreference.getInstance().getString("appId_ebank", "");
            // Waits with no limit until both values are non-empty, rereading them after each
            // refresh one second apart.
            while (TextUtils.isEmpty(address_gateway) || TextUtils.isEmpty(appId_ebank)) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                // Reloads the preferences before rereading, so values stored since the last read
                // can be seen.
                ConfigPreference.getInstance().refresh();
                address_gateway = ConfigPreference.getInstance().getString("address_gateway", "");
                appId_ebank = ConfigPreference.getInstance().getString("appId_ebank", "");
            }
            String url = address_gateway + appId_ebank + PROTOCOL_URL_SUFFIX;
            Map<String, String> mapHeader = new HashMap<>();
            mapHeader.put("appId", appId_ebank);
            HttpInputData httpInputData = new HttpInputData<>();
            httpInputData.setUrl(url);
            httpInputData.setHeader(mapHeader);
            String params = "{\"agreeId\":\"100000\",\"agreeName\":\"授权协议V1.0\",\"authFlag\":\"1\"}";
            httpInputData.setParameter(params);
            httpInputData.setIsEncrypt("0");
            httpInputData.setMethod("POST");
            try {
                YUHttpVolleyClient.getInstance().sendHttpRequest(httpInputData, new IBridgeCallback() {

                    @Override
                    public void onProgress() {

                    }

                    /**
                     * 网络请求成功的回调
                     */
                    @Override
                    public void onSuccess(HttpResultData httpResultData) {
                        // Persisting the flag makes initDialog's second branch stop sending the
                        // request on later calls.
                        StorageFactory.getInstance().getLocalStorage().set("authFlag", "1");


                    }

                    /**
                     * 网络请求失败的回调
                     */
                    @Override
                    public void onError(HttpResultData httpResultData) {
                        // The error path stores nothing, so authFlag stays empty and the next
                        // initDialog call sends the request again.
                        httpResultData.getMessage();
                    }
                });
            } catch (YUParamsException e) {
            }
        }, TAG);


    }

}
