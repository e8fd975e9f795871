/*
 * Drives the Share, Voice, customer and aliyun modules through the bridge on a directly launched
 * main activity, once the page and consent are ready. Activities these modules start are only
 * recorded, so the checks inspect the started intents. The upload check reads the object key from
 * the answer and then finds the uploaded file on disk under the bucket folder. A package is
 * installed between the two share calls, which changes the share result, so s2 must run before s3.
 */
package fox.core.share;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import cn.udesk.activity.UdeskChatActivity;

import fox.core.proxy.webfileupload.WebCustomActivity;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Share, Voice, customer and aliyun through the bridge, on the stand-ins of their SDKs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class ServicesTest {
    private WebView web;

    private String call(String id, String module, String action, String data) throws Exception {
        return AppHost.call(web, id, module, action, data, 5000);
    }

    /**
     * True if any intent names the class explicitly. Intents without a component never match.
     */
    private static boolean started(List<Intent> intents, String className) {
        return intents.stream().anyMatch(i -> i.getComponent() != null && className.equals(i.getComponent().getClassName()));
    }

    @Test
    public void shareVoiceCustomerAndCloudImages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.grantPermissions();
        fox.app.MainActivity activity = AppHost.launch().get();
        AppHost.runUntil(() -> AppHost.systemWebView(activity) != null, 20000);
        web = AppHost.systemWebView(activity);
        AppHost.agreeConsent(activity);

        // Share: the four channels; WeChat needs its client app, and gets the share when present
        String services = call("s1", "Share", "getShareServices", null);
        // The channel numbers appear in JSON escaped inside the script, so the expected text
        // carries the escaped quotes.
        assertTrue(services, services.contains("'s1','0'") && services.contains("\\\"channel\\\":1") && services.contains("\\\"channel\\\":20"));
        String share = "{\"channel\":1,\"type\":\"1\",\"title\":\"Fox\",\"text\":\"hello\"}";
        // Before com.tencent.mm is installed, sharing on channel 1 answers the no-client code.
        assertTrue(call("s2", "Share", "sendWithSystem", share).contains("'s2','" + fox.core.cons.GlobalCode.Share.SHARE_NO_WECHAT_CLIENT + "'"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Shadows.shadowOf(app.getPackageManager()).installPackage(wechat);
        assertTrue(call("s3", "Share", "sendWithSystem", share).contains("'s3','0'"));
        // Once the package is present, the share goes out as an ACTION_SEND intent aimed at it.
        assertTrue(AppHost.startedActivities().stream().anyMatch(i -> Intent.ACTION_SEND.equals(i.getAction()) && "com.tencent.mm".equals(i.getPackage())));

        // Voice: speaks and answers "0"; empty content is refused
        assertTrue(call("v1", "Voice", "speaking", "{\"content\":\"hello fox\"}").contains("'v1','0'"));
        // Empty content is refused with the empty-parameter code.
        assertTrue(call("v2", "Voice", "speaking", "{\"content\":\"\"}").contains("'v2','" + fox.core.cons.GlobalCode.Voice.VOICE_MAST_PARAM_EMPTY + "'"));

        // customer: manual service opens the chat screen, online service the web page
        call("c1", "customer", "manualService", "{\"sdkToken\":\"t\",\"customerToken\":\"c\",\"type\":\"1\",\"domain\":\"fox.udesk\",\"appId\":\"a\",\"appkey\":\"k\"}");
        call("c2", "customer", "onlineService", "{\"url\":\"http://127.0.0.1:18080/static/advert.html\"}");
        List<Intent> intents = AppHost.startedActivities();
        assertTrue(intents.toString(), started(intents, UdeskChatActivity.class.getName()) && started(intents, WebCustomActivity.class.getName()));
        // A request carrying only sdkToken is refused with YXXT00010.
        assertTrue(call("c3", "customer", "manualService", "{\"sdkToken\":\"t\"}").contains("'c3','YXXT00010'"));

        // aliyun: an image upload is stored in the bucket stand-in under the key it answers
        File image = new File(app.getFilesDir(), "photo.png");
        // Any content will do; the upload is checked only by where the file lands.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        assertTrue(call("a1", "aliyun", "initAliyunService", "{\"endpoint\":\"oss-local\",\"accessId\":\"id\",\"accessKey\":\"key\"}").contains("'a1','0'"));
        String uploaded = call("a2", "aliyun", "uploadImg", "{\"filePath\":\"" + image.getAbsolutePath() + "\"}");
        Matcher key = Pattern.compile("objKey\\\\\":\\\\\"(.*?)\\\\\"").matcher(uploaded);
        assertTrue(uploaded, uploaded.contains("'a2','0'") && key.find());
        // The key from the answer, with its escaped slashes restored, is the file's path under the
        // endpoint's folder in the bucket directory.
        assertTrue(new File(app.getFilesDir(), "oss-bucket/oss-local/" + key.group(1).replace("\\\\/", "/")).isFile());
        // A path with no file behind it is refused with YXXT00009.
        assertTrue(call("a3", "aliyun", "uploadImg", "{\"filePath\":\"/no/such.png\"}").contains("'a3','YXXT00009'"));
    }
}
