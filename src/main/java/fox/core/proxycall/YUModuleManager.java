/*
 * Routes calls from the web layer to native handler classes selected by a class name.
 * callNativeModule checks requestClass against the fixed classMaps table, then walks an if-else
 * chain that creates a new handler object for the call and passes it the method name, request id
 * and callback. Only some handlers also get paramJSON. Names missing from the table, or present in
 * it but without a branch, raise YUModuleException with code "2".
 */
package fox.core.proxycall;

import android.text.TextUtils;

import fox.core.ICallback;
import fox.core.exception.YUException;
import fox.core.exception.YUModuleException;
import fox.core.proxy.system.natives.AliyunNative;
import fox.core.proxy.system.natives.AliyunOssNative;
import fox.core.proxy.system.natives.ApplicationNative;
import fox.core.proxy.system.natives.BarCodeNative;
import fox.core.proxy.system.natives.ClipboardNative;
import fox.core.proxy.system.natives.ContactsNative;
import fox.core.proxy.system.natives.CustomerNative;
import fox.core.proxy.system.natives.DownloadFileNative;
import fox.core.proxy.system.natives.EventListenerNative;
import fox.core.proxy.system.natives.FaceNative;
import fox.core.proxy.system.natives.FileNative;
import fox.core.proxy.system.natives.FingerNative;
import fox.core.proxy.system.natives.HttpRequestNative;
import fox.core.proxy.system.natives.KeyboardNative;
import fox.core.proxy.system.natives.LocationNative;
import fox.core.proxy.system.natives.MadcoreNative;
import fox.core.proxy.system.natives.MediaNative;
import fox.core.proxy.system.natives.OCRNative;
import fox.core.proxy.system.natives.PasswordKeyboardNative;
import fox.core.proxy.system.natives.PlatformNative;
import fox.core.proxy.system.natives.PushNative;
import fox.core.proxy.system.natives.ScreenBrightNative;
import fox.core.proxy.system.natives.ShareNative;
import fox.core.proxy.system.natives.StorageNative;
import fox.core.proxy.system.natives.SystemInfoNative;
import fox.core.proxy.system.natives.TelephonyNative;
import fox.core.proxy.system.natives.UINative;
import fox.core.proxy.system.natives.UploadFileNative;
import fox.core.proxy.system.natives.VoiceNative;
import fox.core.proxy.system.natives.WebViewNative;
import fox.core.proxy.system.natives.ZipNative;
import fox.core.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YUModuleManager {

    private static final String EVENT_LISTENER_ALL = "EventListener";
    private static final String SYSTEMINFO = "SystemInfo";
    private static final String FILE = "File";
    private static final String HTTPREQUEST = "Request";
    private static final String MEDIA = "Media";
    private static final String CAMERA = "Camera";
    private static final String GALLERY = "Gallery";
    private static final String PUSH = "Push";
    private static final String STORAGE = "Storage";
    private static final String PASTBOARD = "PastBoard";
    private static final String KEYBOARD = "Keyboard";
    private static final String LOCATION = "Location";
    private static final String PLATFORM = "Platform";
    private static final String SCREEN = "Screen";
    private static final String TELEPHONY = "Telephony";
    private static final String ACTIONSHEET = "ActionSheet";
    private static final String LOADING = "Loading";
    private static final String TOAST = "Toast";
    private static final String ZIP = "Zip";
    private static final String BARCODE = "BarCode";
    private static final String APPLICATION = "Application";
    private static final String PASSWORDKEYBOARD = "PasswordKeyboard";
    private static final String SHARE = "Share";
    private static final String OCR = "OCR";
    private static final String FACE = "Face";
    private static final String TOUCHID = "TouchId";
    private static final String DOWNLOAD_FILE = "Downloader";
    private static final String UPLOAD_FILE = "Uploader";
    private static final String CONTACTS = "Contacts";
    private static final String WEBVIEW = "Webview";
    private static final String VOICE = "Voice";
    private static final String MADCORE = "madcore";
    private static final String ALIYUN = "aliyun";
    public static final String OSSALIYUN = "ossaliyun";
    private static final String CUSTOMER = "customer";

    static YUModuleManager mModuleManager;

    /**
     * Every key maps to itself, so the table serves only as a list of accepted class names; the
     * lookup is exact and case-sensitive.
     */
    private static Map<String, String> classMaps = new HashMap<>();
    static {
        classMaps.put(EVENT_LISTENER_ALL, EVENT_LISTENER_ALL);
        classMaps.put(SYSTEMINFO, SYSTEMINFO);
        classMaps.put(FILE, FILE);
        classMaps.put("FileOperator", "FileOperator");
        classMaps.put(HTTPREQUEST, HTTPREQUEST);
        classMaps.put(MEDIA, MEDIA);
        classMaps.put(CAMERA, CAMERA);
        classMaps.put(GALLERY, GALLERY);
        classMaps.put(PUSH, PUSH);
        classMaps.put(STORAGE, STORAGE);
        classMaps.put(PASTBOARD, PASTBOARD);
        classMaps.put(KEYBOARD, KEYBOARD);
        classMaps.put(LOCATION, LOCATION);
        classMaps.put(PLATFORM, PLATFORM);
        classMaps.put(SCREEN, SCREEN);
        classMaps.put(TELEPHONY, TELEPHONY);
        classMaps.put(ACTIONSHEET, ACTIONSHEET);
        classMaps.put(LOADING, LOADING);
        classMaps.put(TOAST, TOAST);
        classMaps.put(ZIP, ZIP);
        classMaps.put(BARCODE, BARCODE);
        classMaps.put(APPLICATION, APPLICATION);
        classMaps.put(PASSWORDKEYBOARD, PASSWORDKEYBOARD);
        classMaps.put(SHARE, SHARE);
        classMaps.put(OCR, OCR);
        classMaps.put(FACE,FACE);
        classMaps.put(TOUCHID,TOUCHID);
        classMaps.put(DOWNLOAD_FILE,DOWNLOAD_FILE);
        classMaps.put(UPLOAD_FILE,UPLOAD_FILE);
        classMaps.put(CONTACTS,CONTACTS);
        classMaps.put(WEBVIEW,WEBVIEW);
        classMaps.put(VOICE,VOICE);
        classMaps.put(MADCORE,MADCORE);
        classMaps.put(ALIYUN,ALIYUN);
        classMaps.put(OSSALIYUN,OSSALIYUN);
        classMaps.put(CUSTOMER,CUSTOMER);
    }

    public YUModuleManager() {
    }

    /**
     * Double-checked lazy creation under the class lock; the public constructor still lets callers
     * build extra instances.
     */
    public static YUModuleManager getInstance() {
        if (mModuleManager == null) {
            synchronized (YUModuleManager.class) {
                if (mModuleManager == null) {
                    mModuleManager = new YUModuleManager();
                }
            }
        }
        return mModuleManager;
    }

    /**
     * Returns a new HttpRequestNative on each call; no handler is cached between calls.
     */
    private HttpRequestNative getRequestNative() {
        HttpRequestNative httpRequestNative = new HttpRequestNative();
        return httpRequestNative;
    }

    /**
     * 调用本地容器插件
     * 
     * @param requestClass
     * @param requestMethod
     * @param requestId
     * @param paramJSON
     * @param callback
     * @throws YUException
     */
    public void callNativeModule(String requestClass,
                                 String requestMethod, String requestId, String paramJSON, ICallback callback)
            throws YUException {

        // A null, unknown or differently-cased requestClass yields null here and is rejected just
        // below with code "2".
        String className = classMaps.get(requestClass);

        if (TextUtils.isEmpty(className)) {
            throw new YUModuleException("2",
                    "not found class name.");
        }
        LogHelper.info(YUModuleManager.class,"插件---" + className + "." + requestMethod);
        // Because className came from an exact lookup, the equalsIgnoreCase tests in this chain
        // match the same strings that equals would.
        if (EVENT_LISTENER_ALL.equals(className)) {
            EventListenerNative nativeEventListener = new EventListenerNative();
            // EventListener, Keyboard, Location and Screen are the only branches that pass
            // paramJSON; every other handler gets the method, id and callback only.
            nativeEventListener.call(requestMethod, requestId, paramJSON,
                    callback);
        } else if (SYSTEMINFO.equalsIgnoreCase(className)) {
            SystemInfoNative sytemInfoNative = new SystemInfoNative();
            sytemInfoNative.call(requestMethod, requestId, callback);
        } else if (FILE.equalsIgnoreCase(className)) {
            FileNative fileNative = new FileNative();
            fileNative.call(requestMethod, requestId, callback);
        } else if (HTTPREQUEST.equals(className)) {
            HttpRequestNative httpRequestNative = getRequestNative();
            httpRequestNative.call(requestMethod, requestId, callback);
        } else if (MEDIA.equalsIgnoreCase(className)
                || CAMERA.equalsIgnoreCase(className)
                || GALLERY.equalsIgnoreCase(className)) {
            MediaNative mediaNative = new MediaNative();
            mediaNative.call(requestMethod, requestId, callback);
        } else if (PUSH.equals(className)) {
            PushNative pushNative = new PushNative();
            pushNative.call(requestMethod, requestId, callback);
        } else if (STORAGE.equals(className)) {
            StorageNative storageNative = new StorageNative();
            storageNative.call(requestMethod, requestId, callback);
        } else if (PASTBOARD.equals(className)) {
            ClipboardNative clipboardNative = new ClipboardNative();
            clipboardNative.call(requestMethod, requestId, callback);
        } else if (KEYBOARD.equals(className)) {
            KeyboardNative keyboardNative = new KeyboardNative();
            keyboardNative.call(requestMethod, requestId, paramJSON, callback);
        } else if (LOCATION.equals(className)) {
            LocationNative locationNative = new LocationNative();
            locationNative.call(requestMethod, requestId, paramJSON, callback);
        } else if (PLATFORM.equals(className)) {
            PlatformNative platformNative = new PlatformNative();
            platformNative.call(requestMethod, requestId, callback);
        } else if (SCREEN.equals(className)) {
            ScreenBrightNative screenBrightNative = new ScreenBrightNative();
            screenBrightNative.call(requestMethod, requestId, paramJSON,
                    callback);
        } else if (TELEPHONY.equals(className)) {
            TelephonyNative telephonyNative = new TelephonyNative();
            telephonyNative.call(requestMethod, requestId, callback);
        } else if (ACTIONSHEET.equals(className)) {
            UINative uiNative = new UINative();
            uiNative.call(requestMethod, requestId, callback);
        } else if (LOADING.equals(className)) {
            UINative uiNative = new UINative();
            uiNative.call(requestMethod, requestId, callback);
        } else if (TOAST.equals(className)) {
            UINative uiNative = new UINative();
            uiNative.call(requestMethod, requestId, callback);
        } else if (ZIP.equals(className)) {
            ZipNative zipNative = new ZipNative();
            zipNative.call(requestMethod, requestId, callback);
        } else if (BARCODE.equalsIgnoreCase(className)) {
            BarCodeNative barCodeNative = new BarCodeNative();
            barCodeNative.call(requestMethod, requestId, callback);
        } else if (APPLICATION.equalsIgnoreCase(className)) {
            ApplicationNative applicationNative = new ApplicationNative();
            applicationNative.call(requestMethod, requestId, callback);
        } else if (PASSWORDKEYBOARD.equals(className)){
            //HTML调用原生密码键盘
            PasswordKeyboardNative passwordKeyboardNative = new PasswordKeyboardNative();
            passwordKeyboardNative.call(requestMethod, requestId, callback);
        } else if (SHARE.equals(className)) {
            ShareNative shareNative = new ShareNative();
            shareNative.call(requestMethod, requestId, callback);
        } else if (OCR.equals(className)) {
            OCRNative ocrNative = new OCRNative();
            ocrNative.call(requestMethod, requestId, callback);
        } else if (FACE.equals(className)) {
            FaceNative faceNative = new FaceNative();
            faceNative.call(requestMethod, requestId, callback);
        } else if (TOUCHID.equals(className)) {
            FingerNative fingerNative = new FingerNative();
            fingerNative.call(requestMethod, requestId, callback);
        } else if (DOWNLOAD_FILE.equalsIgnoreCase(className)) {
            DownloadFileNative downloadFileNative = new DownloadFileNative();
            downloadFileNative.call(requestMethod, requestId, callback);
        } else if (UPLOAD_FILE.equalsIgnoreCase(className)) {
            UploadFileNative uploadFileNative = new UploadFileNative();
            uploadFileNative.call(requestMethod, requestId, callback);
        } else if (CONTACTS.equals(className)) {
            ContactsNative contactsNative = new ContactsNative();
            contactsNative.call(requestMethod, requestId, callback);
        } else if (WEBVIEW.equals(className)) {
            WebViewNative webViewNative = new WebViewNative();
            webViewNative.call(requestMethod, requestId, callback);
        } else if (VOICE.equals(className)) {
            VoiceNative voiceNative = new VoiceNative();
            voiceNative.call(requestMethod, requestId, callback);
        } else if (MADCORE.equals(className)) {
            MadcoreNative mMadcoreNative = new MadcoreNative();
            mMadcoreNative.call(requestMethod, requestId, callback);
        } else if (ALIYUN.equals(className)) {
            AliyunNative mAliyunNative = new AliyunNative();
            mAliyunNative.call(requestMethod, requestId, callback);
        } else if (OSSALIYUN.equals(className)) {
            AliyunOssNative mAliyunOssNative = new AliyunOssNative();
            mAliyunOssNative.call(requestMethod, requestId, callback);
        } else if (CUSTOMER.equals(className)) {
            CustomerNative mCustomerNative = new CustomerNative();
            mCustomerNative.call(requestMethod, requestId, callback);
        } else {
            // Reached by a name that classMaps accepts but that none of the branches above tests.
            throw new YUModuleException("2",
                    "not found method name in class" + requestClass);
        }
    }

    /**
     * Builds a JSON string with status, message and payload. If a put throws JSONException, it
     * rebuilds the object with status "2" as a string and the exception text as the message, and
     * returns null only if that also fails. A null payload drops the key, so status 0 with message
     * "ok" and a null payload gives {"status":0,"message":"ok"}.
     */
    private String transformCallBackString(int status, String message,
                                           Object payload) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            result.put("message", message);
            result.put("payload", payload);
            return result.toString();
        } catch (JSONException e) {
            try {
                result.put("status", "2");
                result.put("message", e.toString());
                result.put("payload", payload);
                return result.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

}
