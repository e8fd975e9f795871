/*
 * Starts ID card capture and reports the outcome to an IFaceCallBack. idCardRecognize checks two
 * flags, saves them through Configuration, then checks the cached license; without one it shows a
 * toast and fetches a license on a new thread. getIDCardDetect opens IDCardDetectActivity and
 * registers the single instance on the default EventBus. onMessageEvent then maps the posted
 * IDCardMessageEvent onto the callback and unregisters.
 */
package com.megvii.idcard;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.megvii.idcard.activity.IDCardDetectActivity;
import com.megvii.idcard.utils.Configuration;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.face.R;
import fox.core.face.meglive.IFaceCallBack;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;

public class LocalIDCardManager {

    private static LocalIDCardManager mInstance;
    private final Class TAG = LocalIDCardManager.class;
    private IDCardQualityLicenseManager mIdCardLicenseManager;
    /**
     * Replaced on each idCardRecognize call, so results go to the most recent caller's callback.
     */
    IFaceCallBack iFaceCallBack;


    public static LocalIDCardManager getInstance() {
        if (mInstance == null) {
            synchronized (LocalIDCardManager.class) {
                mInstance = new LocalIDCardManager();
            }
        }
        return mInstance;
    }

    // side: 0 正面 ， 1 反面
    public void idCardRecognize(String orientation, String side, IFaceCallBack callback) {
        iFaceCallBack = callback;
        // An empty value gives FACE_EXCEPTION_EMPTY_PARAMS first; then any value other than "0" or
        // "1" gives FACE_EXCEPTION_PARAMS, so orientation "2" with side "0" takes the second
        // branch.
        if (TextUtils.isEmpty(orientation) || TextUtils.isEmpty(side)) {
            callback.onError(GlobalCode.Face.FACE_EXCEPTION_EMPTY_PARAMS, GlobalCode.Face.getMsgByCode(GlobalCode.Face.FACE_EXCEPTION_EMPTY_PARAMS));
        } else if (!(TextUtils.equals("0", orientation) || TextUtils.equals("1", orientation)) || !(TextUtils.equals("0", side) || TextUtils.equals("1", side))) {
            callback.onError(GlobalCode.Face.FACE_EXCEPTION_PARAMS, GlobalCode.Face.getMsgByCode(GlobalCode.Face.FACE_EXCEPTION_PARAMS));
        } else {
            // "0" means true for both flags: orientation "0" selects vertical, and side "0"
            // selects the front, saved as card type 1.
            initConfig(orientation.equals("0"), side.equals("0"));
            startGetLicense();
        }

    }

    private void initConfig(boolean ivSertical, boolean isFront) {
        LogHelper.info(TAG, "initconfig ivSertical " + ivSertical);
        if (ivSertical) {
            Configuration.setIsVertical(Platform.getInstance().getContext(), true);
        } else {
            Configuration.setIsVertical(Platform.getInstance().getContext(), false);
        }

        if (isFront) {
            Configuration.setCardType(Platform.getInstance().getContext(), 1);
        } else {
            Configuration.setCardType(Platform.getInstance().getContext(), 2);
        }
    }


    /**
     * 获取身份证授权
     */
    private void startGetLicense() {
        mIdCardLicenseManager = new IDCardQualityLicenseManager(Platform.getInstance().getContext());
        long status = 0;
        try {
            // A thrown error is reported as FACE_EXCEPTION_RECOGNIZE with its message, and no
            // detection starts.
            status = mIdCardLicenseManager.checkCachedLicense();
        } catch (Throwable t) {
            iFaceCallBack.onError(GlobalCode.Face.FACE_EXCEPTION_RECOGNIZE, t.getLocalizedMessage());
            t.printStackTrace();
            return;
        }
        LogHelper.info(TAG, "startGetLicense status " + status);
        // A positive status is treated as a usable cached license, so detection starts without the
        // network step.
        if (status > 0) {
            getIDCardDetect();
        } else {

            Toast.makeText(Platform.getInstance().getContext(), ResourseUtil.getStringById(R.string.face_begin_auth), Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getLicense();
                }
            }).start();

        }
    }

    /**
     * 从网络获取授权，成功后开始检测
     */
    private void getLicense() {
        Manager manager = new Manager(Platform.getInstance().getContext());
        manager.registerLicenseManager(mIdCardLicenseManager);
        String uuid = Configuration.getUUID(Platform.getInstance().getContext());
        // The request context is built from the persistent id that Configuration.getUUID creates
        // on first use.
        manager.takeLicenseFromNetwork(mIdCardLicenseManager.getContext(uuid));

        // The cache is checked again after the fetch. A positive result starts detection back on
        // the UI thread; otherwise nothing starts and no callback is called.
        if (mIdCardLicenseManager.checkCachedLicense() > 0) {
            //授权成功
            Platform.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getIDCardDetect();
                }
            });
        }
    }

    public void getIDCardDetect() {
        String packageName = Platform.getInstance().getContext().getPackageName();
        Intent it = new Intent();
        // The component targets IDCardDetectActivity in the host app's own package, and the action
        // is set to that package name.
        ComponentName cmpname = new ComponentName(packageName, IDCardDetectActivity.class.getName());//直接跳转
        it.setComponent(cmpname);
        it.setAction(packageName);
        Platform.getInstance().getContext().startActivity(it);
        registerEventBuss();

    }

    private void registerEventBuss() {
        // EventBus rejects a second registration of the same subscriber, so any earlier one is
        // removed first.
        EventBus.getDefault().unregister(this);//先反注册，避免重复注册
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread; the whole event, serialized by GsonHelper, becomes the
     * callback data.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(IDCardMessageEvent event) {
        String data = GsonHelper.toJsonString(event);
        LogHelper.info(TAG, "recognize idcard onMessageEvent data " + data);
        if (event.code == 1) {
            iFaceCallBack.onSuccess(GlobalCode.Face.FACE_OK, data);
        } else if (event.code == 0) {
            iFaceCallBack.onError(GlobalCode.Face.FACE_EXCEPTION_RECOGNIZE, data);
        } else {
            iFaceCallBack.onCancel();
        }
        // Later events are ignored until getIDCardDetect registers again.
        EventBus.getDefault().unregister(this);//一定要反注册
    }

}
