/*
 * Shows a full-screen portrait camera on a SurfaceView, takes single or burst photos, and returns
 * the saved file paths to the caller as the activity result. onCreate reads the save path, mode,
 * limits, quality and format from intent extras. The surface callbacks then open the camera, set
 * its sizes and start preview, while a handler runs autofocus after a delay and on each touch.
 * Each JPEG from takePicture goes to handlePictureData, which writes it to disk: burst mode keeps
 * previewing and updates the thumbnail and counter, and single mode finishes at once. resultList
 * is the shared state that the thumbnail, the preview screen and the final result all read, and
 * the preview screen can shrink it and have dropped files deleted.
 */
package fox.device.system.view.camera;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import fox.core.ext.image.activity.PhotoPreviewActivity;
import fox.core.resource.FileAccessor;
import fox.core.util.BitmapUtil;
import fox.core.util.LogHelper;
import fox.core.util.TempFileGenerator;
import fox.device.system.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Route(path = "/plugin_system/CameraActivity")
public class CameraActivity extends Activity {

    /**
     * onActivityResult only acts on results that carry this code together with RESULT_OK.
     */
    public static final int REQUEST_PREVIEW = 99; // 图片预览的requestCode

    private Camera camera;

    private SurfaceHolder holder;

    private OrientationEventListener mOrientationListener;

    /**
     * Message code that makes mHandler run doAutoFocus; the surface and touch listeners send the
     * literal 100, which equals it.
     */
    private static final int MSG_AUTO_FOCUS = 100;

    /**
     * A path ending in '/' is treated as a directory, so every photo gets a timestamped name
     * inside it; otherwise its parent directory holds the temp files.
     */
    private String path; // 保存路径

    /**
     * Compared case-insensitively with BURST_SHOT; any other value, null included, means
     * single-shot mode.
     */
    private String mode; // 拍照模式 连拍／非连拍

    private boolean front = false;// 是否是前摄像头

    /**
     * Passed to setJpegQuality; defaults to 100 when the extra is absent.
     */
    private int quality; // 图片质量

    private boolean optimize; // 是否优化

    /**
     * Index used by Camera.open and the orientation helpers; it stays 0 if openCamera finds no
     * camera facing the wanted way.
     */
    private int cameraId;// 当前摄像头id

    /**
     * Defaults to 500; takePicture refuses further burst shots once resultList reaches it, and it
     * is also passed to the TempFileGenerator.
     */
    private int maxNum; // 最大连拍数量限制

    private String format; // 图片格式

    /**
     * Built in onCreate over the image directory; it supplies timestamped files for burst shots,
     * and for single shots whose path is a directory or an existing file.
     */
    private TempFileGenerator tempFileGenerator;

    private CircleButton take;

    private CircleButton change;

    private CircleButton display;

    private CircleButton back;

    private TextView countText;

    /**
     * Absolute paths of the photos saved in this session, oldest first; the last entry is the
     * thumbnail and the whole list is the activity result.
     */
    private ArrayList<String> resultList = new ArrayList<String>();

    /**
     * Thumbnail currently shown in display, kept so it can be recycled when replaced.
     */
    private Bitmap bitmap;

    /**
     * Created while the activity is built, so doAutoFocus runs on that thread even when the
     * message comes from the delay thread in setCameraParams.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_FOCUS) {
                doAutoFocus();
            }
        }
    };

    private static Logger logger = LoggerFactory
            .getLogger(CameraActivity.class);

    private static boolean debug = false;

    private static String BURST_SHOT = "burstShot";

    /**
     * Result code sent back with the error message when saving, opening or previewing fails.
     */
    private static int ERROR = 2;

    /**
     * The shutter and raw callbacks are empty; only jpegCallback does any work in takePicture.
     */
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            // 快门按下的相应操作
        }
    };

    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            // 原始数据相应的回调函数
        }
    };


    /**
     * 拍摄成功后的回调函数
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            handlePictureData(bytes,camera);
        }
    };

    /**
     * Keeps the thumbnail and the "n of maxNum" counter in step with resultList. With no photos
     * both are hidden; otherwise the newest file is decoded first and only then is the old bitmap
     * recycled. Example: three paths with maxNum 500 show the third photo and fill image_index
     * with 3 and 500.
     */
    private void notifyChange(){
        int num = resultList.size();
        if (num == 0) {
            display.setImageBitmap(null);
            if (bitmap != null)
                bitmap.recycle();
            display.setVisibility(View.INVISIBLE);
            countText.setVisibility(View.INVISIBLE);
        } else {
            Bitmap newBitmap = BitmapUtil.loadBitmap(this.resultList.get(num - 1));
            if (bitmap!=null)
                bitmap.recycle();
            bitmap = newBitmap;
            display.setImageBitmap(bitmap);
            display.setVisibility(View.VISIBLE);
            display.invalidate();
            countText.setText(this.getResources().getString(R.string.image_index, num,
                    maxNum));
            countText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the JPEG bytes to disk, optimizes the file in place if asked, and records its path.
     * Burst mode saves to a fresh timestamped file and restarts preview, which halts after each
     * capture, so the user can shoot again. Single mode stops preview and finishes with a
     * one-element list. Any exception stops preview and finishes with ERROR and the message.
     */
    private void handlePictureData(byte[] bytes,Camera camera){
        try {
            FileAccessor fu = FileAccessor.getInstance();
            if (BURST_SHOT.equalsIgnoreCase(mode)) {
                File tmpFile = tempFileGenerator
                        .createTimeStampTmpFile(format);
                fu.setRawContentAsBytes(tmpFile, bytes);
                if (optimize) {
                    BitmapUtil.optimizePicture(
                            tmpFile.getAbsolutePath(), true);
                }
                resultList.add(tmpFile
                        .getAbsolutePath());
                notifyChange();
                CameraActivity.this.camera.startPreview();
            } else {
                File f = new File(path);
                // Prevents overwriting: a path of "/sdcard/a/" or an existing "/sdcard/a/x.jpg"
                // both get a timestamped file instead.
                if (path.endsWith("/") || f.exists()) {
                    f = tempFileGenerator
                            .createTimeStampTmpFile(format);
                }
                fu.setRawContentAsBytes(f, bytes);
                String savePath = f.getAbsolutePath();
                LogHelper.info(CameraActivity.class, " savePath " + savePath);
                Log.i("CameraActivity","savePath "+ f.getAbsolutePath());
                if (optimize) {
                    BitmapUtil.optimizePicture(f
                            .getAbsolutePath(), true);
                }
                resultList.add(f.getAbsolutePath());
                CameraActivity.this.camera.stopPreview();
                // Goes through the private overload below, which also finishes the activity.
                setResult(Activity.RESULT_OK, resultList);
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            logger.error(msg, e);
            // 释放预览照片
            CameraActivity.this.camera.stopPreview();
            setResult(ERROR, msg);
        }
    }

    /**
     * Packs the result under the extra "deviceResult" and then always finishes the activity. A
     * non-empty list is sent as is, but an empty one changes the code to RESULT_CANCELED with no
     * extra. Byte arrays are put as bytes and anything else is cast to String, which is how error
     * messages travel.
     */
    private void setResult(int resultCode,final Object result) {
        if (logger.isDebugEnabled())
            logger.debug("camera result: code:" + resultCode);
        Intent data = new Intent();
        if (result instanceof List) {
            ArrayList<String> list = (ArrayList<String>) result;
            if (list.size() > 0) {
                data.putExtra("deviceResult", list);
            } else {
                resultCode = Activity.RESULT_CANCELED;
                if (logger.isDebugEnabled())
                    logger.debug("result list size is 0: code:"
                            + Activity.RESULT_CANCELED);
            }
        } else if (result instanceof byte[]) {
            data.putExtra("deviceResult", (byte[]) result);
        } else {
            data.putExtra("deviceResult", (String) result);
        }
        setResult(resultCode, data);
        CameraActivity.this.finish();
    }

    /**
     * Sets rotation, picture size, preview size and JPEG quality in a single setParameters call.
     * It logs the sizes before and after so the log shows what the driver accepted, then schedules
     * autofocus 500 ms later. Rotation is 270 for the front camera and 90 for the back one. Both
     * size lists are sorted largest first, so getProperSize picks the largest match.
     */
    private void setCameraParams(final Camera mCameraInstance) {
        Camera.Parameters parameters = mCameraInstance.getParameters();
        if (front) {
            parameters.setRotation(270);
        } else {
            parameters.setRotation(90);
        }
        List<Size> pictureSizes = parameters.getSupportedPictureSizes();
        Collections.sort(pictureSizes, new CameraSizeComparator(false));
        // The picture size prefers the largest 4:3 size at least 640 wide; if none exists, the
        // camera's current picture size is kept.
        Size size = getProperSize(pictureSizes, 4.0f / 3);
        if (size == null)
            size = parameters.getPictureSize();
        parameters.setPictureSize(size.width, size.height);
        List<Size> previewSizes = parameters.getSupportedPreviewSizes();
        Collections.sort(previewSizes, new CameraSizeComparator(false));
        DisplayMetrics screenMetrix = getScreenMetrix(this);
        // The preview size follows the screen's height/width ratio. Example: a 1920x1080 screen
        // gives 16/9, so a 1280x720 preview qualifies. If neither that ratio nor 4:3 fits, the
        // default preview size stays.
        size = getProperSize(previewSizes, screenMetrix.heightPixels * 1.0f
                / screenMetrix.widthPixels);
        if (size != null)
            parameters.setPreviewSize(size.width, size.height);
        parameters.setJpegQuality(quality);
        int width = parameters.getPictureSize().width;
        int height = parameters.getPictureSize().height;
        LogHelper.info(CameraActivity.class, "before set picsize width " + width
                + " height " + height);
        width = parameters.getPreviewSize().width;
        height = parameters.getPreviewSize().height;

        LogHelper.info(CameraActivity.class, "beforeset  presize width " + width
                + " height " + height);
        mCameraInstance.setParameters(parameters);
        Camera.Parameters parameters1 = mCameraInstance.getParameters();
        width = parameters1.getPictureSize().width;
        height = parameters1.getPictureSize().height;
        LogHelper.info(CameraActivity.class, " picsize width " + width
                + " height " + height);

        width = parameters1.getPreviewSize().width;
        height = parameters1.getPreviewSize().height;
        LogHelper.info(CameraActivity.class, " presize width " + width
                + " height " + height);
        // 延迟后触发自动对焦
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {

                }
                mHandler.sendEmptyMessage(MSG_AUTO_FOCUS);
            }
        }.start();
    }

    // 先找比例相符且宽度不小于640的尺寸，找不到再按4:3找
    private Size getProperSize(List<Size> previewSizes, float width_height_scale) {
        // Returns the first size in list order whose width/height equals the ratio as floats and
        // whose width is at least 640; failing that, the first such 4:3 size; failing that, null.
        // Example: ratio 4/3 over [4000x3000, 1600x1200] returns 4000x3000.
        Size properSize = null;
        for (Iterator<Size> iter = previewSizes.iterator(); iter.hasNext();) {
            Size size = iter.next();
            // The test is exact float equality, so only sizes with the same reduced ratio match;
            // for example, 1280x720 and 1920x1080 both give 16/9.
            if (((size.width * 1.0f) / size.height) == width_height_scale) {
                if (size.width >= 640) {
                    properSize = size;
                    break;
                }
            }
        }
        // Fallback pass for 4:3 with the same minimum width of 640.
        if (properSize == null) {
            for (Iterator<Size> iter = previewSizes.iterator(); iter.hasNext();) {
                Size size = iter.next();
                if (((size.width * 1.0f) / size.height) == 4.0f / 3) {
                    if (size.width >= 640) {
                        properSize = size;
                        break;
                    }
                }
            }
        }
        return properSize;
    }

    /**
     * Reads the default display's metrics through WindowManager; setCameraParams uses the pixel
     * height and width for the preview ratio.
     */
    private DisplayMetrics getScreenMetrix(Context c) {
        WindowManager WM = (WindowManager) c
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WM.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Picks the first camera whose facing matches front, then opens and configures it; if none
     * matches, cameraId keeps its prior value. A failure while opening or configuring releases any
     * half-opened camera and finishes with ERROR.
     */
    private void openCamera() {
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (!front && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = camIdx;
                break;
            } else if (front
                    && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = camIdx;
                break;
            }
        }
        camera = null;
        try {
            camera = Camera.open(cameraId);
            DisplayMetrics dm = getScreenMetrix(this);
            setCameraParams(camera);
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
            logger.error(e.getMessage(), e);
            setResult(ERROR, e.getMessage());
        }
    }

    /**
     * Called before setContentView, because requestWindowFeature must run before content is added.
     */
    public void initScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置本界面工作时无标题栏。
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置本界面工作时全屏。
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置本界面工作时竖屏。
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 设置窗口背景为透明。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // 点击拍摄
    private void takePicture() {
        // In burst mode, stops at maxNum saved photos and shows a tip; single mode has no limit
        // here.
        if (BURST_SHOT.equalsIgnoreCase(mode) && resultList.size() >= maxNum) {
            Toast.makeText(this, R.string.image_override_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The photo arrives later in jpegCallback; exceptions thrown here are only logged.
            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Switches to auto focus and starts one focus pass. On success it cancels the pass and
     * switches to continuous-picture focus, except on one device model, where auto mode is kept.
     * On failure the mode stays as it is. Exceptions, including a null camera after release, are
     * only logged.
     */
    private void doAutoFocus() {
        try {
            Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        camera.cancelAutoFocus();
                        if (!Build.MODEL.equals("KORIDY H30")) {
                            Parameters params = camera.getParameters();
                            params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            camera.setParameters(params);
                        } else {
                            Parameters params = camera.getParameters();
                            params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                            camera.setParameters(params);
                        }
                    }
                }
            });
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Reads the intent extras and wires up the surface lifecycle, the buttons and the orientation
     * listener; the camera itself is opened later, in surfaceCreated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setFinishOnTouchOutside(false);
        Intent intent = getIntent();
        // 获取本地存储的图片地址
        path = intent.getStringExtra("path");
        mode = intent.getStringExtra("mode");// 拍照模式 连拍／非连拍
        maxNum = intent.getIntExtra("maxNum", 500);
        // Directory for temp files: the path itself when it ends with '/', otherwise its parent,
        // so "/sdcard/p/a.jpg" gives "/sdcard/p".
        String imageDir = this.path.endsWith("/") ? this.path : new File(this.path)
                .getParent();
        this.tempFileGenerator = new TempFileGenerator(imageDir, maxNum);
        front = intent.getBooleanExtra("front", false);// 是否是前摄像头
        quality = intent.getIntExtra("quality", 100); // 图片质量
        optimize = intent.getBooleanExtra("optimize", false); // 是否优化
        format = intent.getStringExtra("format"); // 图片格式
        if (TextUtils.isEmpty(format))
            format = "jpg";
        boolean captureBorderVisible = intent.getBooleanExtra(
                "captureBorder", true);
        CaptureView capture_view = (CaptureView) findViewById(R.id.capture_view);
        capture_view.setCaptureBorderVisible(captureBorderVisible);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_surface_view);
        // 获取SurfaceHolder对象
        holder = surfaceView.getHolder();
        // 给SurfaceView添加回调函数
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
                // 完成自动聚焦
                if (camera != null) {
                    // Runs after surfaceCreated has opened the camera: it sets the display
                    // orientation, binds preview to the surface, starts preview and queues
                    // autofocus. A binding failure finishes with ERROR.
                    CameraHelper.setCameraDisplayOrientation(
                            camera, cameraId, getWindowManager());
                    try {
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                        mHandler.sendEmptyMessage(100);
                    } catch (IOException e) {
                        logger.error(e.getMessage(), e);
                        setResult(ERROR, e.getMessage());
                    }
                }
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Opens the camera only if none is held; surfaceDestroyed releases and nulls it,
                // so returning to the screen reopens it here.
                if (mOrientationListener != null) {
                    mOrientationListener.enable();
                }
                if (camera == null) {
                    openCamera();
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mOrientationListener != null) {
                    mOrientationListener.disable();
                }
                if (camera != null) {
                    //释放摄像头资源
                    camera.release();
                    camera = null;
                }

            }
        });

        // Every touch on the preview starts a focus pass; returning false leaves the event
        // unconsumed.
        surfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.sendEmptyMessage(100);
                return false;
            }
        });
        // 拍摄按钮
        take = (CircleButton) findViewById(R.id.take);
        take.setImageResource(R.drawable.take);
        take.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        back = (CircleButton) findViewById(R.id.back);
        back.setImageResource(R.drawable.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with the photos taken so far, or with RESULT_CANCELED when there are
                // none.
                setResult(Activity.RESULT_OK, resultList);
            }
        });
        display = (CircleButton) findViewById(R.id.display);
        display.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview screen at the newest photo with deletion allowed; its answer
                // comes back in onActivityResult.
                int index = resultList.size() - 1;// 最新的一张图片索引
                Intent intent = new Intent(CameraActivity.this,
                        PhotoPreviewActivity.class);
                intent.putExtra("extra_current_item",index);
                intent.putExtra("extra_can_delete", true);
                intent.putExtra("extra_item_type","string");
                intent.putExtra("extra_photos",resultList);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
        countText = (TextView) findViewById(R.id.count);
        // 前后置切换按钮
        change = (CircleButton) findViewById(R.id.change);
        change.setImageResource(R.drawable.change);
        change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change();

            }
        });
        // Keeps the camera's capture rotation in step with the device and turns the four buttons
        // to match, while the layout stays portrait. An orientation of -1 means the angle is
        // unknown, and it is ignored.
        mOrientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                logger.info("Orientation changed to " + orientation);
                if (-1 == orientation) {
                    return;
                }
                CameraHelper.setCameraOrientation(camera, cameraId, getWindowManager(), orientation);
                // Snaps to a quarter turn opposite the device rotation. Example: orientation 80
                // gives (360-80+45)/90*90 = 270, and orientation 10 gives 360.
                int degree = (360 - orientation + 45) / 90 * 90;
                take.rotate(degree);
                back.rotate(degree);
                change.rotate(degree);
                display.rotate(degree);
            }
        };
        // The listener is also enabled in surfaceCreated and disabled in surfaceDestroyed and
        // onDestroy.
        if (mOrientationListener.canDetectOrientation()) {
            logger.info("Can detect orientation");
            mOrientationListener.enable();
        } else {
            logger.info("Cannot detect orientation");
            mOrientationListener.disable();
        }

    }

    @Override
    protected void onDestroy() {
        if (mOrientationListener != null)
            mOrientationListener.disable();
        super.onDestroy();
    }

    /**
     * When the preview screen returns a list of a different size, every session file missing from
     * it is deleted from disk, the returned list replaces resultList, and the thumbnail is
     * refreshed. A list of equal size is treated as no change.
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if (resultCode == Activity.RESULT_OK&& requestCode == REQUEST_PREVIEW){
            ArrayList<String> paths = data.getStringArrayListExtra("preview_result");
            FileAccessor fu = FileAccessor.getInstance();
            if (paths!=null && paths.size()!=resultList.size()){
                int num = resultList.size();
                for (int i=0;i<num;i++){
                    String p = resultList.get(i);
                    if (paths.indexOf(p) == -1){
                        fu.delete(p);
                    }
                }
                resultList = paths;
                notifyChange();
            }

        }
    }

    /**
     * 切换前后摄像头
     */
    private void change() {
        // Flips front, then reopens on the first camera facing the new way, binding the existing
        // holder before configuring and starting preview. If no camera faces that way, the current
        // camera keeps running while front stays flipped. A failed open finishes with ERROR.
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int cameraCount = 0;
        cameraCount = Camera.getNumberOfCameras();
        front = front ? false : true;
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, camInfo);
            if (camInfo.facing == (front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                camera.stopPreview();
                camera.release();
                camera = null;
                try {
                    camera = Camera.open(camIdx);
                } catch (RuntimeException e) {
                    logger.error(e.getMessage(), e);
                    setResult(ERROR, e.getMessage());
                    return;
                }
                try {
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
                setCameraParams(camera);
                camera.startPreview();
                this.cameraId = camIdx;
                break;
            }
        }
        DisplayMetrics dm = getScreenMetrix(this);
    }

    /**
     * The back key ends the screen like the back button does, with the photos so far or
     * RESULT_CANCELED when there are none, and does not call super.
     */
    @Override
    public void onBackPressed(){
        camera.stopPreview();
        setResult(Activity.RESULT_OK,resultList);
    }

}
