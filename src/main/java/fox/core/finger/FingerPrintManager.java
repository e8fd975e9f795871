/*
 * Checks that the device can do fingerprint authentication, detects whether the enrolled
 * fingerprints differ from a cached list, and shows a dialog fragment that authenticates with an
 * AES cipher backed by the Android keystore. fingerPrintVerification runs the flow: capability
 * checks, change detection, EventBus registration, init of keystore, generator and ciphers, key
 * creation if absent, cipher init, then the dialog in a stage chosen by whether the cipher could
 * be initialized. The dialog's outcome comes back as a FingerMessageEvent to onMessageEvent, which
 * maps its code onto the stored IFingerCallBack. The callback is a field overwritten by each
 * public entry call, so results go to the most recent caller.
 */
package fox.core.finger;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.finger.bean.FingerMessageEvent;
import fox.core.finger.view.FingerprintAuthenticationDialogFragment;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.ResourseUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The constructor is public, so other instances can exist, each with its own keystore handles and
 * callback; only the object from getInstance is shared.
 */
public class FingerPrintManager {

    /**
     * Holds the "fingers" cache, a JSON array of finger ids, and the use-fingerprint setting; it
     * is created lazily in fingerPrintVerification or saveCacheFingers because the constructor
     * leaves it null.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Key Store
     */
    private KeyStore mKeyStore;
    /**
     * Key Generator
     */
    private KeyGenerator mKeyGenerator;
    /**
     * 默认 key
     */
    private  final String DEFAULT_KEY_NAME = "default_key";
    /**
     * cipher
     */
    private Cipher defaultCipher;
    /**
     * cipher
     */
    private Cipher cipherNotInvalidated;
    /**
     * 弹框 TAG
     */
    private final String DIALOG_FRAGMENT_TAG = "myFragment";
    /**
     * 回调
     */
    private IFingerCallBack iFingerCallBack;

    /**
     * Class object handed to LogHelper as the log tag.
     */
    private final Class TAG = FingerPrintManager.class;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FingerPrintManager mInstance;

    /**
     * 单例对象创建
     */
    public static FingerPrintManager getInstance() {
        // Creates the instance on first use; later calls return the same object.
        if (mInstance == null)
        {
            synchronized (FingerPrintManager.class)
            {
                mInstance = new FingerPrintManager();
            }
        }
        return mInstance;
    }

    /**
     * 构造函数
     */
    public FingerPrintManager() {

    }

    /**
     * 指纹识别
     * <p>
     * 支持指纹验证 且密钥可用  -----  弹框输入指纹
     * 支持指纹验证 密钥不可用  -----  弹框提示有新指纹录入
     */
    public void fingerPrintVerification(IFingerCallBack iFingerCallBack) {
        // Stored in a field because supportFingerprint, createKey, saveCacheFingers and
        // onMessageEvent report through it, so it must be set before any of them runs.
        this.iFingerCallBack = iFingerCallBack;
        //sharedPreferences 初始化
        if (mSharedPreferences == null)
        {
            // Must exist before checkFingerChanged, which reads the cached ids from it.
            this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Platform.getInstance().getContext());
        }

        // supportFingerprint has already reported the reason to the callback, so the flow just
        // stops here.
        if (!supportFingerprint())
            return;

        // 是否有指纹发生变化
        if (checkFingerChanged())
        {
            // A changed fingerprint set is reported as a failure and no dialog is shown;
            // updateTouchId refreshes the cache so later checks pass again.
            iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_CHANGED,GlobalCode.FingerCode.getMsgByCode(
                    GlobalCode.FingerCode.FINGER_CHANGED));
            return;
        }
        //注册
        registerEventBuss();
        //初始化
        init(Platform.getInstance().getContext());
        //创建Key
        if (!hasKey(DEFAULT_KEY_NAME))
            createKey(DEFAULT_KEY_NAME,true);

        // True when the default key can still encrypt; false when initCipher hit a keystore or key
        // error, for example a key invalidated by a new enrollment, since the key is created with
        // invalidatedByEnrollment true.
        if (initCipher(defaultCipher, DEFAULT_KEY_NAME))
        {
            FingerprintAuthenticationDialogFragment fragment
                    = new FingerprintAuthenticationDialogFragment();
            // FingerprintManager.CryptoObject exists only from API 23, so the dialog gets no
            // crypto object on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.setCryptoObject(
                        new FingerprintManager.CryptoObject(defaultCipher));
            }
            // The key comes from a string resource and defaults to true, so the fingerprint stage
            // is used unless the preference was stored as false.
            boolean useFingerprintPreference = mSharedPreferences
                    .getBoolean(Platform.getInstance().getContext().getString(R.string.use_fingerprint_to_authenticate_key),
                            true);

            if (useFingerprintPreference) {
                fragment.setStage(
                        FingerprintAuthenticationDialogFragment.Stage.FINGERPRINT);
            } else {
                fragment.setStage(
                        FingerprintAuthenticationDialogFragment.Stage.PASSWORD);
            }

            //弹框指纹识别
            fragment.show(Platform.getInstance().getTopRecordActivity().getFragmentManager(), DIALOG_FRAGMENT_TAG);

        } else {
            // The cipher could not be initialized, so the dialog opens in the
            // new-fingerprint-enrolled stage; it still receives defaultCipher even though init
            // failed on it.
            FingerprintAuthenticationDialogFragment fragment = new FingerprintAuthenticationDialogFragment();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.setCryptoObject(
                        new FingerprintManager.CryptoObject(defaultCipher));
            }
            fragment.setStage(
                    FingerprintAuthenticationDialogFragment.Stage.NEW_FINGERPRINT_ENROLLED);
            //弹框指纹识别
            fragment.show(Platform.getInstance().getTopRecordActivity().getFragmentManager(), DIALOG_FRAGMENT_TAG);
        }
    }

    /**
     * 更新指纹缓存的指纹ID
     */
    public void updateTouchId(IFingerCallBack iFingerCallBack)
    {
        // Sets the callback so supportFingerprint and saveCacheFingers can report through it.
        this.iFingerCallBack=iFingerCallBack;

        if(!supportFingerprint())
            return;

        // Re-caches the currently enrolled ids with doCallBack true, so the caller gets a success
        // or failure, and the next checkFingerChanged compares against this set.
        saveCacheFingers(true);
    }

    /**
     * 是否 有 指纹识别功能
     */
    public boolean hasFingerPrint() {
        // Checks only the API level and fingerprint hardware; unlike supportFingerprint it ignores
        // the lock screen and enrollment and reports nothing to the callback.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
        {
            return false;
        }else {
            KeyguardManager keyguardManager = Platform.getInstance()
                    .getContext().getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = Platform.getInstance()
                    .getContext().getSystemService(FingerprintManager.class);
            // Fail if the device doesn't support fingerprint authentication.
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                // "Your device doesn't support fingerprint authentication";
                return false;
            }
            return true;
        }
    }

    /**
     * 是否 有 FaceId 程序识别功能
     */
    public boolean hasFaceId()
    {
        // Asks the package manager for the face biometrics system feature by its string name, with
        // no API level check.
        return  Platform.getInstance().getContext().getPackageManager().
                hasSystemFeature("android.hardware.biometrics.face");
    }

    //---------------------------私有方法------------------------------

    /**
     * 进行校验 -- 判断是否 支持 指纹识别
     */
    private boolean supportFingerprint() {
        // Runs four checks in order, API level, hardware, secure keyguard, enrolled fingerprints;
        // the first failing one reports its own code and message and returns false, so a device
        // without hardware never reaches the keyguard check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_OTHER,
                    ResourseUtil.getStringById(R.string.finger_exception_low_version));
            return false;
        } else {
            KeyguardManager keyguardManager = Platform.getInstance()
                    .getContext().getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = Platform.getInstance()
                    .getContext().getSystemService(FingerprintManager.class);
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                // 判断硬件运行环境，不支持即返回
                iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_NOT_SUPPORT,ResourseUtil.getStringById(
                        R.string.finger_exception_device_support));
                return false;
            }

            if (!keyguardManager.isKeyguardSecure()) {
                //判断是否设置锁屏密码，没有就直接返回
                iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_NO_PWD,ResourseUtil.getStringById(
                        R.string.finger_exception_lock_screen));
                return false;
            }

            if (!fingerprintManager.hasEnrolledFingerprints()) {
                // 判断是否设置系统指纹录入功能，没有就返回
                iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_TOUCHID_NOREGISTER, ResourseUtil.getStringById(
                        R.string.finger_exception_touchid));
                return false;
            }
            return true;
        }
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Each object is created once and reused on later calls; a provider lookup failure is
        // rethrown as RuntimeException to the caller of fingerPrintVerification.
        if (mKeyStore == null)
        {
            try {
                mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException e) {
                throw new RuntimeException("Failed to get an instance of KeyStore", e);
            }
        }
        if (mKeyGenerator == null)
        {
            try {
                mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                        "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
            }
        }
        // Both ciphers are recreated if either is missing; the AES/CBC/PKCS7 transformation
        // matches the block mode and padding given to the key in createKey.
        if (defaultCipher==null || cipherNotInvalidated==null)
        {
            try {
                defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                cipherNotInvalidated = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                throw new RuntimeException("Failed to get an instance of Cipher", e);
            }
        }
    }

    /**
     * 指定 key 是否已存在
     */
    private boolean hasKey(String keyName) {
        try {
            // The AndroidKeyStore must be loaded before it can be queried; any error counts as "no
            // key", so createKey will run.
            mKeyStore.load(null);
            return mKeyStore.containsAlias(keyName);
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 用指定 key 初始化加密 cipher，key 失效时返回 false
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
            mKeyStore.getCertificateChain(keyName);
            // Encrypt mode on a key that needs user authentication; if the key was permanently
            // invalidated, init throws KeyPermanentlyInvalidatedException, a subclass of
            // InvalidKeyException, which lands in the catch below.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建 key
     */
    public void createKey(String keyName, boolean invalidatedByEnrollment) {
        // Requires init to have run so mKeyStore and mKeyGenerator are set; errors are reported
        // through the callback rather than thrown.
        try {
            mKeyStore.load(null);
            KeyGenParameterSpec.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Key is usable for encrypt and decrypt, needs user authentication and uses CBC
                // with PKCS7, so it fits the ciphers built in init.
                builder = new KeyGenParameterSpec.Builder(keyName,
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7);
            }
            // Invalidation on new biometric enrollment can only be configured from API 24; on API
            // 23 the flag is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByEnrollment);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mKeyGenerator.init(builder.build());
            }
            // Generates the AES key under the alias given to the builder.
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException
                | InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_OTHER,e.getMessage());
        }
    }

    /**
     * 注册Eventbus
     */
    private void registerEventBuss() {
        // Unregistering first keeps repeated verifications from registering the same subscriber
        // twice.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread; the subscription stays active afterwards, so each later event
     * goes to whatever callback is currently stored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(FingerMessageEvent data) {
        LogHelper.info(TAG,"finger recognize back onMessageEvent data "+data.toString());
        // Codes -1 and 2 both report BRIDGE_GENERAL_CANCEL; 0, 3 and 4 each map to their own
        // failure code, and 1 is the only success; any other code is ignored.
        if (data.code == -1)
        {
            iFingerCallBack.onFaild(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL,GlobalCode.BridgeCode.getMsgByCode(
                    GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL));
        }
        else if (data.code == 0)
        {
            iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_AUTHORIZATION_FAILD,GlobalCode.FingerCode.getMsgByCode(
                    GlobalCode.FingerCode.FINGER_AUTHORIZATION_FAILD));
        }
        else if (data.code == 1)
        {
            // The cache is refreshed with doCallBack false before reporting success, so the caller
            // gets exactly one success and later change checks compare against the set that just
            // authenticated.
            saveCacheFingers(false);

            iFingerCallBack.onSuccess(GlobalCode.FingerCode.FINGER_OK,GlobalCode.FingerCode.getMsgByCode(
                    GlobalCode.FingerCode.FINGER_OK));
        }
        else if (data.code == 2)
        {
            iFingerCallBack.onFaild(GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL,GlobalCode.BridgeCode.getMsgByCode(
                    GlobalCode.BridgeCode.BRIDGE_GENERAL_CANCEL));

            // Regenerates the default key after the cancel is reported so a later verification can
            // initialize the cipher; it relies on init having set mKeyStore and mKeyGenerator
            // earlier in the flow.
            createKey(DEFAULT_KEY_NAME, true);
        }
        else if (data.code == 3)
        {
            iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_ENTER_PWD,GlobalCode.FingerCode.getMsgByCode(
                    GlobalCode.FingerCode.FINGER_ENTER_PWD));
        }
        else if (data.code == 4)
        {
            iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_LOCK_EXCEPTION,GlobalCode.FingerCode.getMsgByCode(
                    GlobalCode.FingerCode.FINGER_LOCK_EXCEPTION));
        }
    }

    /**
     * Writes the enrolled ids as a JSON string under "fingers", e.g. ids 12 and 34 are stored as
     * [12,34]; doCallBack decides whether the outcome is reported to the callback.
     */
    private void saveCacheFingers(boolean doCallBack)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (mSharedPreferences==null)
                {
                    this.mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(Platform.getInstance().getContext());
                }
                List<Integer> list = getAllFinger();
                String cacheValue= GsonHelper.toJsonString(list);

                SharedPreferences.Editor editor= mSharedPreferences.edit();
                editor.putString("fingers",cacheValue);
                // apply commits to memory at once and writes to disk asynchronously, so a
                // following checkFingerChanged already sees the new value.
                editor.apply();

                if(doCallBack)
                    iFingerCallBack.onSuccess(GlobalCode.FingerCode.FINGER_OK,GlobalCode.FingerCode.getMsgByCode(
                            GlobalCode.FingerCode.FINGER_OK));

            } catch (NoSuchMethodException | ClassNotFoundException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();

                if(doCallBack)
                    iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_UPDATE_EXCEPTION,GlobalCode.FingerCode.getMsgByCode(
                            GlobalCode.FingerCode.FINGER_UPDATE_EXCEPTION));
            }
        }else
        {
            if(doCallBack)
                iFingerCallBack.onFaild(GlobalCode.FingerCode.FINGER_OTHER,ResourseUtil.getStringById(
                        R.string.finger_exception_low_version));
        }
    }

    private boolean checkFingerChanged() {
        // Defaults to an empty string when nothing is cached; parsing that throws JSONException,
        // which is logged and then falls through to false, so a first run reports no change.
        String cacheFingers=mSharedPreferences.getString("fingers","");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // 获取已录入的指纹
                List<Integer> list = getAllFinger();
                LogHelper.info(TAG,"checkFingerChanged get systemFingers "+GsonHelper.toJsonString(list) + " get cacheFingers:" + cacheFingers);

                JSONArray jsonArray=new JSONArray(cacheFingers);
                // Example: cached [5,9] against enrolled [5,9,11] gives lengths 2 and 3, so a
                // change is reported.
                if (jsonArray.length() != list.size())
                {
                    //长度是否相等
                    return true;
                }
                // With equal lengths, each cached id must appear among the enrolled ids; order is
                // ignored, so cached [9,5] against [5,9] returns false, and cached [5,5] against
                // [5,9] also returns false.
                for (int i=0;i<list.size();i++)
                {
                    int val=jsonArray.getInt(i);
                    if(!list.contains(val))
                    {
                        //不存在系统检测的指纹ID里面
                        return true;
                    }
                }

                return false;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (JSONException jsonException) {
                LogHelper.err(TAG,"checkFingerChanged ejsonException get fingers "+cacheFingers);
            }
        }
        // Reached on API levels below 23 and after any caught reflection or JSON error, so
        // failures count as "unchanged".
        return false;
    }

    /**
     * Calls getEnrolledFingerprints on the fingerprint system service through reflection, collects
     * the finger id of each non-null entry, and lets reflection errors propagate to the callers,
     * which catch them.
     */
    private List<Integer> getAllFinger() throws NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException {
        //通过java反射机制获取指纹模块
        Method method = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
        Object list = method.invoke(Platform.getInstance().getContext().getSystemService(FingerprintManager.class));

        List<Integer> arrays=new ArrayList<>();

        if (list != null) {
            //反射获取实体类
            Class<?> cls = Class.forName("android.hardware.fingerprint.Fingerprint");
            //获取name
            Method getName = cls.getDeclaredMethod("getName");
            Method getFingerId = cls.getDeclaredMethod("getFingerId");
            Method getGroupId = cls.getDeclaredMethod("getGroupId");
            Method getDeviceId = cls.getDeclaredMethod("getDeviceId");
            for (int i = 0; i < ((List) list).size(); i++) {
                Object item = ((List) list).get(i);
                if (item != null) {
                    // invoke returns the id boxed, so the cast to Integer is what gets cached; the
                    // name, group and device getters are used only for the log line.
                    arrays.add((Integer) getFingerId.invoke(item));
                    LogHelper.info(TAG," getAllFinger 指纹 name : "
                            +getName.invoke(item)+"指纹库ID:"+getGroupId.invoke(item)+"指纹ID:"
                            +getFingerId.invoke(item)+"设备Id:"+getDeviceId.invoke(item));
                }
            }
        }
        // Empty when the service returns no list or every entry is null.
        return arrays;
    }

}
