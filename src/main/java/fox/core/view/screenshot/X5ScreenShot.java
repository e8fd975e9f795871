/*
 * Captures a web view through its X5 extension instead of scrolling. Long mode draws the whole
 * page into one bitmap sized to the scroll range. Short mode draws the visible area and crops the
 * configured margins. Both run 200 ms after captureShot, save to getAsbPath and report the path
 * with a null bitmap. A missing extension or any exception reports onError instead.
 */
package fox.core.view.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import fox.core.cons.GlobalCode;
import fox.core.proxy.screenshot.ScreenShotOpt;
import fox.core.util.BitmapUtil;
import fox.core.util.DisplayUtil;
import fox.core.util.LogHelper;
import fox.core.view.YuWebView;

import java.util.ArrayList;
import java.util.List;

public class X5ScreenShot {
    private YuWebView xWalkCommonWebView;
    private IScreenShot iScreenShot;
    private ScreenShotOpt mScreenShotOpt;

    private final Class TAG = X5ScreenShot.class;

    private List<BitmapPitch> bitmapPitches = new ArrayList<>();


    public X5ScreenShot(ScreenShotOpt mScreenShotOpt, YuWebView xWalkCommonWebView, IScreenShot iScreenShot) {
        this.xWalkCommonWebView = xWalkCommonWebView;
        this.iScreenShot = iScreenShot;
        this.mScreenShotOpt = mScreenShotOpt;
    }


    public void captureShot() {
        // isLong "1", in any letter case, gives the whole page; any other value gives the cropped
        // visible area.
        xWalkCommonWebView.postDelayed(() -> {
            if (mScreenShotOpt.isLong.equalsIgnoreCase("1")) {
                getLongCapture();
            } else {
                getShortCapture();
            }
        }, 200);


    }

    private void getLongCapture() {

        Bitmap bitmap;
        // Without the extension nothing is drawn and WEBVIEW_LOAD_EXCEPTION is reported.
        if (xWalkCommonWebView.getX5WebViewExtension() != null) {
            int wholeWidth = xWalkCommonWebView.computeHorizontalScrollRange();
            int wholeHeight = xWalkCommonWebView.computeVerticalScrollRange();

            int width = xWalkCommonWebView.getWidth();
            int height = xWalkCommonWebView.getHeight();

            int contentWidth = xWalkCommonWebView.getContentWidth();
            LogHelper.info(X5ScreenShot.class, " wholeWidth " + wholeWidth + " wholeHeight " + wholeHeight + " width " + width + " height " + height + " contentWidth " + contentWidth);

            // RGB_565 uses 2 bytes per pixel with no alpha, e.g. a 1080x10000 range needs about
            // 21.6 MB.
            bitmap = Bitmap.createBitmap(wholeWidth, wholeHeight, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);
            // Scales content coordinates to scroll-range pixels, e.g. a range of 1080 over a
            // content width of 360 gives a factor of 3.
            canvas.scale((float) wholeWidth / (float) xWalkCommonWebView.getContentWidth(), (float) wholeHeight / (float) xWalkCommonWebView.getContentHeight());
            try {
                xWalkCommonWebView.getX5WebViewExtension().snapshotWholePage(canvas, false, false);
                BitmapUtil.saveBitmap(bitmap, mScreenShotOpt.getAsbPath());
                // The bitmap is recycled after saving, so onResult receives null and callers read
                // the file.
                bitmap.recycle();
                iScreenShot.onResult(mScreenShotOpt.getAsbPath(), null);

            } catch (Exception e) {
                e.printStackTrace();
                iScreenShot.onError(GlobalCode.ApplicationCode.WEBVIEW_LOAD_EXCEPTION, GlobalCode.ApplicationCode.getMsgByCode(GlobalCode.ApplicationCode.WEBVIEW_LOAD_EXCEPTION));
            }


        } else {
            iScreenShot.onError(GlobalCode.ApplicationCode.WEBVIEW_LOAD_EXCEPTION, GlobalCode.ApplicationCode.getMsgByCode(GlobalCode.ApplicationCode.WEBVIEW_LOAD_EXCEPTION));
        }

    }


    private void getShortCapture() {

        Bitmap bitmap;
        if (xWalkCommonWebView.getX5WebViewExtension() != null) {
            int wholeWidth = xWalkCommonWebView.computeHorizontalScrollRange();
            int wholeHeight = xWalkCommonWebView.computeVerticalScrollRange();

            int width = xWalkCommonWebView.getWidth();
            int height = xWalkCommonWebView.getHeight();

            LogHelper.info(X5ScreenShot.class, " wholeWidth " + wholeWidth + " wholeHeight " + wholeHeight + " width " + width + " height " + height);

            // Bitmap is only the view's size, but the canvas uses the same scale factors as the
            // whole-page capture.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);
            canvas.scale((float) wholeWidth / (float) xWalkCommonWebView.getContentWidth(), (float) wholeHeight / (float) xWalkCommonWebView.getContentHeight());
            try {
                xWalkCommonWebView.getX5WebViewExtension().snapshotVisible(canvas, false, false, false, false);
                // Crops the density-scaled margins, e.g. a 1080x1920 view with top 50, bottom 60
                // and density 3 gives 1080x1590 starting at y=150.
                Bitmap finalBitmap = Bitmap.createBitmap(bitmap, (int) (mScreenShotOpt.left * DisplayUtil.getDensity()), (int) (mScreenShotOpt.top * DisplayUtil.getDensity()), (int) (bitmap.getWidth() - mScreenShotOpt.left * DisplayUtil.getDensity() - mScreenShotOpt.right * DisplayUtil.getDensity()), (int) (bitmap.getHeight() - mScreenShotOpt.top * DisplayUtil.getDensity() - mScreenShotOpt.bottom * DisplayUtil.getDensity()));
                // The uncropped bitmap is recycled once the crop exists; the cropped one is saved
                // and left to the collector.
                bitmap.recycle();
                BitmapUtil.saveBitmap(finalBitmap, mScreenShotOpt.getAsbPath());
                iScreenShot.onResult(mScreenShotOpt.getAsbPath(), null);
            } catch (Exception e) {
                e.printStackTrace();
                // Short-mode failures report APPLICATIO_PARAM_ERROR, while long-mode failures
                // report WEBVIEW_LOAD_EXCEPTION.
                iScreenShot.onError(GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR, GlobalCode.ApplicationCode.getMsgByCode(GlobalCode.ApplicationCode.APPLICATIO_PARAM_ERROR));
            }


        } else {
            iScreenShot.onError(GlobalCode.ApplicationCode.WEBVIEW_LOAD_EXCEPTION, GlobalCode.ApplicationCode.getMsgByCode(GlobalCode.ApplicationCode.WEBVIEW_LOAD_EXCEPTION));
        }

    }


    /**
     * Only clears the cutting flag; a capture already posted by captureShot still runs.
     */
    public void cancleCut() {
        xWalkCommonWebView.setNotCutting(true);
    }


    public interface IScreenShot {
        void onResult(String path, Bitmap result);

        void onError(String code, String msg);
    }


}
