/*
 * Runs the BarCode, Media and Gallery bridge modules inside a launched MainActivity with native
 * graphics, then checks bitmap scaling and screenshot cropping directly. The first test grants
 * permissions, waits for the web view and agrees to consent before any bridge call, decodes the
 * generated QR image back to its text and then waits for an Intent whose component is each
 * expected activity. The second runs at xhdpi so margins given in dp become pixels at density 2.
 */
package fox.core.proxy.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebView;

import com.obnozo.barcode.CaptureActivity;

import fox.app.MainActivity;
import fox.core.ext.image.activity.PhotoPickerActivity;
import fox.core.ext.image.activity.PhotoPreviewActivity;
import fox.core.proxy.screenshot.ScreenShotOpt;
import fox.core.resource.utils.FileOperate;
import fox.core.util.BitmapUtil;
import fox.core.view.screenshot.BitmapPitch;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BarCode and Media through the bridge: a QR code that zxing reads back, and the screens reached
 * through their ARouter routes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordingWebViewShadow.class)
public class MediaTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private WebView web;

    /**
     * Sends one bridge call on the current web view and waits up to 5 seconds for its reply.
     */
    private String call(String id, String module, String action, String data) throws Exception {
        return AppHost.call(web, id, module, action, data, 5000);
    }

    private static boolean started(String className) {
        List<Intent> intents = AppHost.startedActivities();
        // Intents without an explicit component are skipped, so only screens started by class name
        // can match.
        return intents.stream().anyMatch(i -> i.getComponent() != null && className.equals(i.getComponent().getClassName()));
    }

    @Test
    public void qrCodeAndRoutedScreens() throws Exception {
        AppHost.grantPermissions();
        MainActivity activity = AppHost.launch().get();
        // Waits up to 20 seconds for the web view to exist before it is used.
        AppHost.runUntil(() -> AppHost.systemWebView(activity) != null, 20000);
        web = AppHost.systemWebView(activity);
        AppHost.agreeConsent(activity);

        String qr = call("q1", "BarCode", "createQRCodeImage", "{\"qrCodeImageInfo\":{\"content\":\"https://fox.example/pay?id=42\",\"size\":{\"width\":\"300\",\"height\":\"300\"}}}");
        // The reply nests JSON inside a script string, so its quotes are escaped twice; the
        // pattern captures the path up to the next escaped quote.
        Matcher path = Pattern.compile("qrCodeImagePath\\\\\":\\\\\"(.*?)\\\\\"").matcher(qr);
        assertTrue(qr, qr.contains("'q1','0'") && path.find());
        // The doubly escaped slashes are turned back into plain ones before the relative path is
        // made absolute.
        String file = FileOperate.convert2AbsFullPath(path.group(1).replace("\\\\/", "/"));
        // Round trip: the image written by the bridge must decode to exactly the content that was
        // requested.
        assertEquals("https://fox.example/pay?id=42", CaptureActivity.decode(BitmapFactory.decodeFile(file)));
        // Empty content with no size must come back with result code 68002 rather than '0'.
        assertTrue(call("q2", "BarCode", "createQRCodeImage", "{\"qrCodeImageInfo\":{\"content\":\"\",\"size\":{}}}").contains("'q2','68002'"));

        // an identity card shot with no side given is a parameter error
        assertTrue(call("m0", "Media", "vertificationIdentityCard", "{}").contains("'m0','53002'"));

        // The QR image just written serves as the preview's image.
        AppHost.callBridge(web, "{\"classname\":\"Media\",\"action\":\"previewImage\",\"callbackid\":\"m1\",\"data\":{\"urls\":[\"" + file + "\"],\"current\":1}}");
        assertTrue(AppHost.runUntil(() -> started(PhotoPreviewActivity.class.getName()), 3000));
        AppHost.callBridge(web, "{\"classname\":\"Gallery\",\"action\":\"pick\",\"callbackid\":\"m2\",\"data\":{\"pickType\":\"multiple\",\"options\":{\"maximum\":\"2\",\"filename\":\"_doc/picked/\"}}}");
        assertTrue(AppHost.runUntil(() -> started(PhotoPickerActivity.class.getName()), 3000));
        AppHost.callBridge(web, "{\"classname\":\"BarCode\",\"action\":\"scan\",\"callbackid\":\"m3\",\"data\":{}}");
        assertTrue(AppHost.runUntil(() -> started(CaptureActivity.class.getName()), 3000));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void imagesAreScaledToTheirTargetAndCapturesTrimmedInPixels() throws Exception {
        File image = folder.newFile("photo.png");
        // A blank 100x60 image is compressed to 20x10; the ratio differs (5:3 against 2:1), so the
        // checks show it is scaled to the exact target rather than keeping its shape.
        BitmapUtil.saveBitmap(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888), image.getPath());
        BitmapUtil.compressImage(image.getPath(), Bitmap.CompressFormat.PNG, 20, 10, 1024);
        Bitmap scaled = BitmapFactory.decodeFile(image.getPath());
        assertEquals(20, scaled.getWidth());
        assertEquals(10, scaled.getHeight());

        // margins are dp, as in the scroll step of a long capture: at density 2 they double
        ScreenShotOpt opt = new ScreenShotOpt();
        opt.left = 10;
        opt.right = 10;
        opt.bottom = 30;
        // From a 200x400 bitmap, 10 dp margins at each side become 20 px, giving 200 - 40 = 160 in
        // width, and the 30 dp bottom becomes 60 px, giving 400 - 60 = 340 in height; as the first
        // piece its top is kept.
        BitmapPitch first = new BitmapPitch(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), opt, 0);
        first.setFirstPosition(true);
        Bitmap piece = first.cutBitmap();
        assertEquals(160, piece.getWidth());
        assertEquals(340, piece.getHeight());
    }
}
