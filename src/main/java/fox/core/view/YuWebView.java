/*
 * An X5 WebView subclass that applies fixed settings when built, can record one scroll offset on
 * request, and takes part in an event-bus screenshot flow. Attaching registers it with the event
 * bus and with WebViewRecoder under its toString key. A ScreenShotReceiveEvent is handled only by
 * the view that WebViewRecoder reports as last. That view answers with a ScreenShotBackEvent
 * carrying a success path and bitmap, an error code, or a hide-exception code. Pausing during a
 * capture, or detaching, cancels the pending X5ScreenShot.
 */
package fox.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.screenshot.ScreenShotBackEvent;
import fox.core.proxy.screenshot.ScreenShotReceiveEvent;
import fox.core.threadpool.YuExecutors;
import fox.core.util.LogHelper;
import fox.core.view.screenshot.X5ScreenShot;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YuWebView extends WebView {
    private static Logger logger = LoggerFactory.getLogger(YuWebView.class);
    /**
     * Valid only after startRecordPositionY, and stays 0 until the next scroll change after that
     * call.
     */
    private int mPositionY = 0;// 记录并保存y坐标
    /**
     * A one-shot switch: the first onScrollChanged after it is set stores the offset and clears
     * it.
     */
    private boolean mSwitcher;// 记录滑动开关值
    private boolean isHide;
    private X5ScreenShot screenShot;

    private boolean isNotCutting = true;//WebView是否接受截屏事件的开关 true 不接受 false 接受
    private final Class TAG = YuWebView.class;

    public YuWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Walks down the ContextWrapper chain until it finds an Activity; returns null if the chain
     * ends without one.
     */
    private static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity)cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)cont).getBaseContext());
        return null;
    }

    public YuWebView(Context context) {
        this(context, null);
    }

    public YuWebView(Context context, AttributeSet attrs, int defStyle) {
        // The view is built on the Activity found under the given context, or on null if there is
        // none, rather than on the context itself.
        super(scanForActivity(context), attrs, defStyle);
        initView();
        initSetting();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // oldt is the top offset before the scroll. For example, a scroll from 120 to 180 stores
        // 120, and later scrolls leave it unchanged until recording is restarted.
        if (mSwitcher) {
            mPositionY = oldt;
            mSwitcher = false;
        }
    }

    public void startRecordPositionY() {// 开始记录坐标
        mPositionY = 0;
        mSwitcher = true;
    }

    public int getPositionY() {// 获取坐标
        return mPositionY;
    }

    private void initView() {
        // The extension can be null; in that case the scrollbar setting is skipped.
        IX5WebViewExtension ext = this.getX5WebViewExtension();
        if (ext != null) {
            ext.setScrollBarFadingEnabled(false);
        }
    }

    private void initSetting() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        getSettings().setAllowFileAccess(true);
        // Local pages load their own scripts and images, and reach other files through the bridge;
        // their scripts may not read other file URLs or other origins.
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);

        getSettings().setAllowContentAccess(true);
        getSettings().setDomStorageEnabled(true);

        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getSettings().setLoadWithOverviewMode(true);
        setDrawingCacheEnabled(false);
        // Together with LOAD_NO_CACHE, this makes the view start with no history and no cached
        // content.
        clearHistory();
        clearCache(true);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogHelper.info(TAG," webview onAttached to window");

        isHide = false;
        // The toString value is the key WebViewRecoder uses to tell which view is last. The
        // matching removal and unregister happen in onDetachedFromWindow, so each attach is paired
        // with one detach.
        WebViewRecoder.getInstance().addWebStr(this.toString());
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {

        LogHelper.info(TAG," webview Detached from window");

        WebViewRecoder.getInstance().removeWebStr(this.toString());
        EventBus.getDefault().unregister(this);

        // Cancels a capture that may still be running so it does not continue after the view
        // leaves the window.
        if(screenShot!=null){
            screenShot.cancleCut();
        }
        super.onDetachedFromWindow();

    }

    /**
     * 暂时控制截屏事件对WebView的影响的补充方法
     * @param isNotCutting
     */
    public void setNotCutting(boolean isNotCutting) {
        LogHelper.info(getClass()," setNotCutting "+isNotCutting);
        this.isNotCutting = isNotCutting;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent arg0) {
        // 截屏过程中不响应触摸事件
        if(!isNotCutting){
            // Returning false reports the touch as unhandled, so it never reaches the page while
            // cutting.
            return false;
        }

        return super.dispatchTouchEvent(arg0);
    }

    @Override
    public void onPause() {

        LogHelper.info(getClass(),"webview onHide ");
        isHide = true;
        //如果截屏过程中触发了onHide生命周期 通知上一层取消本次截屏 未防止上一层回调未被触发 所以做此处理
        if(screenShot!=null && !isNotCutting){
            if(WebViewRecoder.getInstance().isLastPosition(YuWebView.this.toString())){
                screenShot.cancleCut();
                screenPostBack(GlobalCode.ApplicationCode.WEBVIEW_HIDE_EXCEPTION,"",null);
            }
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        LogHelper.info(getClass(),"webview onShow ");
        isHide = false;
        super.onResume();
    }


    public void captureBitmapAsync(YuWebViewGetBitmapCallback callback){
        // The size is read on the calling thread before the task is queued. A zero width or height
        // makes Bitmap.createBitmap throw.
        final int width = getWidth();
        final int height = getHeight();

        YuExecutors.getInstance().execute(()->{
            // RGB_565 has no alpha and uses 2 bytes per pixel, so 1080x1920 takes about 4 MB.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            canvas.save();
            canvas.clipRect(0, 0, width, height);// 通过裁剪实现截长图
            draw(canvas);
            canvas.restore();

            // The callback always runs on the UI thread, even though drawing happens on the
            // executor.
            Platform.getInstance().runOnUiThread(()->{
                callback.onFinishGetBitmap(bitmap);
            });

        }, "captureBitmapAsync");
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMessageEvent(ScreenShotReceiveEvent event) {
        LogHelper.info(TAG," screen shot command webview isHide "+isHide);
        //如果是是多webview页面 非最后一个webview会收到消息 直接过滤
        if(!WebViewRecoder.getInstance().isLastPosition(this.toString())){
            return;
        }

        // A hidden view replies at once with the hide exception and starts no capture.
        if(isHide){
            screenPostBack(GlobalCode.ApplicationCode.WEBVIEW_HIDE_EXCEPTION,"",null);
            return;
        }

        // Each request replaces the field, so onPause and onDetachedFromWindow cancel only the
        // most recent capture.
        screenShot = new X5ScreenShot(event.screenShotOpt, this, new X5ScreenShot.IScreenShot() {
            @Override
            public void onResult(String path, Bitmap bitmap) {
                LogHelper.info(TAG," ScreenShot complete path "+path);
                screenPostBack(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS,path,bitmap);
            }
            @Override
            public void onError(String code, String msg) {
                LogHelper.err(TAG," ScreenShot error code "+code+" msg "+msg);
                screenPostBack(code,"",null);
            }
        });

        synchronized (this){
            screenShot.captureShot();
        }


    }

    private void screenPostBack(String code,String path,Bitmap bitmap){
        LogHelper.info(TAG," screenPostBack ");
        ScreenShotBackEvent screenShotBackEvent = new ScreenShotBackEvent();
        screenShotBackEvent.bitmap = bitmap;
        screenShotBackEvent.path = path;
        screenShotBackEvent.code = code;
        // The message is looked up from the code for success codes as well as errors.
        screenShotBackEvent.msg =  GlobalCode.ApplicationCode.getMsgByCode(code);
        EventBus.getDefault().post(screenShotBackEvent);

    }
    @Override
    public void scrollTo(int x, int y) {
        // Scrolling is sent to the view returned by getView() instead of WebView's own
        // implementation.
        getView().scrollTo(x,y);
    }

    @Override
    public void scrollBy(int x, int y) {
        getView().scrollBy(x,y);
    }


}
