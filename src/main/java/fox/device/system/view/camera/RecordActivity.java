/*
 * A full-screen portrait activity that either takes one JPEG or records video, chosen by the
 * "deviceType" extra. It writes the result to the "path" extra and returns that path, or an error
 * message, through setResult, which also finishes the activity. The camera is opened when the
 * preview surface is created, with picture and preview sizes filtered by the intent's bounds and
 * matched to the screen's aspect ratio. The preview starts in surfaceChanged and the camera is
 * released in surfaceDestroyed. Autofocus runs on the main thread through mHandler: after
 * parameter setup (delayed 500 ms), after the preview starts, and on each touch.
 */
package fox.device.system.view.camera;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;

import fox.core.resource.FileAccessor;
import fox.device.system.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Route(path = "/plugin_system/RecordActivity")
public class RecordActivity extends Activity {
	/**
	 * The only message id mHandler acts on; other ids are ignored.
	 */
	private final static int MSG_AUTO_FOCUS = 100;
	private static Logger logger = LoggerFactory.getLogger(RecordActivity.class);
	/**
	 * Gates the per-size log lines in setCameraParams.
	 */
	private static boolean debug = false;

	private int cameraId;
	private boolean front;
	/**
	 * Multiplier for the default size bound; see setCameraParams.
	 */
	private double scale;
	private OrientationEventListener mOrientationListener;
	private Camera camera;
	private SurfaceHolder holder;
	private CircleButton start;
	private CircleButton change;

	private Chronometer clock;

	/**
	 * True only between a successful start and a stop of MediaRecorder; it also blocks camera
	 * switching.
	 */
	private boolean mStartedFlg = false;
	private MediaRecorder mRecorder;
	/**
	 * Result code for every failure path; the error message travels in the "deviceResult" extra.
	 */
	private static int ERROR = Activity.RESULT_FIRST_USER + 1;
	private int maxDuration;

	private long maxFileSize;

	private int quality;

	/**
	 * -1 means no bound from the intent; setCameraParams overwrites the max values, so a later
	 * camera switch reuses those derived bounds.
	 */
	private int maxWidth = -1, maxHeight = -1, minWidth = -1, minHeight = -1;

	private String path;

	/**
	 * Created on the main thread during construction, so doAutoFocus always runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTO_FOCUS:
				doAutoFocus();
				break;
			default:
				break;
			}
		}
	};

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};
	private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};
	/**
	 * Only this callback does work: it saves the JPEG bytes and ends the activity.
	 */
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			handlePictureData(data, camera);

		}
	};

	/**
	 * Writes the bytes to path and returns RESULT_OK with the path, or ERROR with the message;
	 * either way the preview stops and setResult finishes the activity.
	 */
	private void handlePictureData(byte[] data, Camera camera) {
		// save
		try {
			FileAccessor.getInstance().setRawContentAsBytes(new File(path), data);

			setResult(RESULT_OK, path);
		} catch (Exception e) {
			String msg = e.getMessage();
			logger.error(msg, e);
			setResult(ERROR, msg);
		} finally {
			this.camera.stopPreview();
		}

	}

	/**
	 * Puts a byte array or else a String (null allowed) under "deviceResult"; every call also
	 * finishes the activity.
	 */
	private void setResult(int code, Object obj) {
		if (logger.isDebugEnabled()) {
			logger.debug("camera result: code:" + code);
		}
		Intent intent = new Intent();
		if (obj instanceof byte[]) {
			intent.putExtra("deviceResult", (byte[]) obj);
		} else {
			intent.putExtra("deviceResult", (String) obj);
		}
		super.setResult(code, intent);
		finish();
	}

	private void setCameraParams(Camera camera, int width, int height) {
		Camera.Parameters param = camera.getParameters(); // 获取各项参数

		// 系统支持分辨率
		List<Camera.Size> pictureSizeList = param.getSupportedPictureSizes();
		// Sorted by CameraSizeComparator; the default bound below reads the last entry and the
		// fallback reads the first.
		Collections.sort(pictureSizeList, new CameraSizeComparator(true));
		int size = pictureSizeList.size();

		if (size > 0) {
			// 设置指定宽高
			if (maxHeight == -1 && maxWidth == -1) {
				// With no bounds given, both become the larger side of the last sorted size times
				// scale; e.g. 4000x3000 with scale 0.5 gives 2000x2000.
				Camera.Size size2 = pictureSizeList.get(size - 1);
				double newSize;
				if (size2.width > size2.height) {
					newSize = size2.width;
				} else {
					newSize = size2.height;
				}
				maxWidth = maxHeight = (int) ((newSize) * scale);

			} else if (maxWidth == -1) {
				maxWidth = maxHeight;
			} else if (maxHeight == -1) {
				maxHeight = maxWidth;
			}

			// A min above its max is reset to 0; an unset min of -1 already admits every size.
			if (minHeight > maxHeight) {
				minHeight = 0;
			}
			if (minWidth > maxWidth) {
				minWidth = 0;
			}

			List<Camera.Size> pictureSizeListTemp = new ArrayList<>();
			for (Camera.Size size2 : pictureSizeList) {
				// Bounds are inclusive on both ends.
				if (size2.height >= minHeight && size2.width >= minWidth && size2.height <= maxHeight && size2.width <= maxWidth) {
					pictureSizeListTemp.add(size2);
				}
				if (debug) {
					logger.debug("pictureSizeList size.width=" + size2.width + "  size.height=" + size2.height + "  ratio=" + (float) size2.width / (float) size2.height
							+ "  expect ratio=" + (float) width / height);
				}
			}
			// If nothing fits the bounds, the first sorted size is used so a picture size is
			// always set.
			if (pictureSizeListTemp.size() == 0) {
				logger.debug("can not find picture size, so get default size");
				pictureSizeListTemp.add(pictureSizeList.get(0));
			}

			// Target ratio is the screen width over height, e.g. 1080x1920 gives 0.5625.
			Camera.Size picSize = getProperSize(pictureSizeListTemp, (float) width / (float) height);

			logger.debug("final picSize.width=" + picSize.width + "  picSize.height=" + picSize.height);
			param.setPictureSize(picSize.width, picSize.height);

		}
		List<Camera.Size> previewSizeList = param.getSupportedPreviewSizes();
		Collections.sort(previewSizeList, new CameraSizeComparator(false));

		if (previewSizeList.size() > 0) {
			// Preview bounds are capped by the first sorted preview size; e.g. maxWidth 2000 with
			// a first width of 1920 gives 1920, and a min that the first size doesn't exceed
			// becomes 0.
			Camera.Size firstSize = previewSizeList.get(0);
			int maxWidth1 = maxWidth <= firstSize.width ? maxWidth : firstSize.width;
			int maxHeight1 = maxHeight <= firstSize.height ? maxHeight : firstSize.height;
			int minWidth1 = firstSize.width <= minWidth ? 0 : minWidth;
			int minHeight1 = firstSize.height <= minHeight ? 0 : minHeight;
			List<Camera.Size> previewSizeListTemp = new ArrayList<>();
			for (Camera.Size size2 : previewSizeList) {
				if (size2.height >= minHeight1 && size2.width >= minWidth1 && size2.height <= maxHeight1 && size2.width <= maxWidth1) {
					previewSizeListTemp.add(size2);
				}
				if (debug) {
					logger.debug("previewSizeList size.width=" + size2.width + "  size.height=" + size2.height + "  ratio=" + (float) size2.width / (float) size2.height
							+ "  expect ratio=" + (float) width / height);
				}
			}
			if (previewSizeListTemp.size() == 0) {
				logger.debug("can not find preview size, so get default size");

				previewSizeListTemp.add(previewSizeList.get(0));
			}

			Camera.Size preSize = getProperSize(previewSizeListTemp, (float) width / (float) height);
			logger.info("final preSize.width=" + preSize.width + "  preSize.height=" + preSize.height);
			param.setPreviewSize(preSize.width, preSize.height);

		}

		param.setJpegQuality(quality);

		// The display orientation is set before the parameters are applied.
		CameraHelper.setCameraDisplayOrientation(camera, cameraId, getWindowManager());
		camera.setParameters(param);
		// A background thread waits 500 ms and then hands focusing back to the main thread through
		// mHandler.
		new Thread() {
			@Override
			public void run() {
				// 停顿500毫秒后再对焦
				try {
					Thread.sleep(500);
				} catch (Exception e) {

				}
				mHandler.sendEmptyMessage(MSG_AUTO_FOCUS);
			}
		}.start();

	}

	/**
	 * Returns the first size within 0.2 of the target ratio at once; if there is none, it returns
	 * the closest, and because of <= a later size wins a tie. E.g. for a target of 1.333,
	 * 1920x1080 (diff 0.444) is passed over and 1600x1200 (diff 0) is returned. Callers never pass
	 * an empty list, so the result isn't null.
	 */
	private Camera.Size getProperSize(List<Camera.Size> pictureSizeList, float screenRatio) {
		Camera.Size result = null;
		float min = Float.MAX_VALUE;
		for (Camera.Size size : pictureSizeList) {
			float currRatio = (float) size.width / size.height;
			float tempDiff = Math.abs(currRatio - screenRatio);
			if (tempDiff <= 0.2F) {
				result = size;
				break;
			}
			if (tempDiff <= min) {
				min = tempDiff;
				result = size;
			}

		}
		return result;
	}

	private DisplayMetrics getScreenMetrix(Context c) {
		WindowManager WM = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		WM.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * 打开选定的前置或后置摄像头并设置参数
	 */
	private void openCamera() {
		// 查找前后置摄像头ID
		int numberOfCameras = Camera.getNumberOfCameras(); // 获取摄像头个数
		// Picks the first camera whose facing matches front; if none matches, cameraId keeps its
		// previous value, which starts at 0.
		for (int cameraId1 = 0; cameraId1 < numberOfCameras; cameraId1++) {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId1, cameraInfo);
			if (!front) {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = cameraId1;// 获取后置摄像头ID
					break;
				}
			} else {
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = cameraId1;// 获取前置摄像头ID
					break;
				}
			}
		}
		camera = null;
		try {
			camera = Camera.open(cameraId);
			DisplayMetrics displayMetrics = getScreenMetrix(this);
			// 按屏幕尺寸设置相机参数

			setCameraParams(camera, displayMetrics.widthPixels, displayMetrics.heightPixels);

		} catch (Exception e) {
			// On failure the half-opened camera is released and ERROR ends the activity.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			logger.error(e.getMessage(), e);
			setResult(ERROR, e.getMessage());
		}
	}

	/**
	 * The window feature and flags must be set before content is added, which is why onCreate
	 * calls this first.
	 */
	public void initScreen() {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initScreen();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		setFinishOnTouchOutside(false);
		final Intent intent = getIntent();
		String type = intent.getStringExtra("deviceType");
		// Any other deviceType, or none, selects still-picture mode.
		final boolean recorder = "recorder".equals(type);

		front = intent.getBooleanExtra("front", false);
		path = intent.getStringExtra("path");

		// JPEG quality defaults to 100; -1 for the duration and size limits means no limit.
		quality = intent.getIntExtra("quality", 100);
		maxDuration = intent.getIntExtra("videoMaximumDuration", -1);
		maxFileSize = intent.getLongExtra("maxFileSize", -1);
		maxWidth = intent.getIntExtra("maxWidth", -1);
		maxHeight = intent.getIntExtra("maxHeight", -1);
		minWidth = intent.getIntExtra("minWidth", -1);
		minHeight = intent.getIntExtra("minHeight", -1);

		scale = intent.getDoubleExtra("scale", 1);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_surface_view);
		holder = surfaceView.getHolder();// SurfaceHolder是SurfaceView的控制接口
		// Surface lifecycle drives the camera: created opens it, changed attaches and starts the
		// preview, destroyed releases it.
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// camera is null here when opening failed.
				if (camera != null) {

					CameraHelper.setCameraDisplayOrientation(camera, cameraId, getWindowManager());

					try {
						camera.setPreviewDisplay(holder);// 通过surfaceview显示取景画面
						camera.startPreview();
						mHandler.sendEmptyMessage(MSG_AUTO_FOCUS);

					} catch (IOException e) {
						logger.error(e.getMessage(), e);
						setResult(ERROR, e.getMessage());

					}
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (camera == null) {
					openCamera();

				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (camera != null) {
					camera.release();
					camera = null;
				}
			}
		});
		surfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mHandler.sendEmptyMessage(MSG_AUTO_FOCUS);
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});

		start = (CircleButton) findViewById(R.id.start);
		start.setImageResource(R.drawable.start);
		clock = (Chronometer) findViewById(R.id.clock);

		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In recorder mode the same button toggles between starting and stopping.
				if (recorder) {
					if (!mStartedFlg) {
						startRecorder();
					} else {
						stopRecorder();
					}
				} else {
					takePicture();
				}

			}
		});
		change = (CircleButton) findViewById(R.id.change);
		change.setImageResource(R.drawable.change);
		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				change();
			}
		});

		mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

			@Override
			public void onOrientationChanged(int orientation) {
				logger.info("Orientation changed to " + orientation);
				if (ORIENTATION_UNKNOWN == orientation) {
					return;
				}
				CameraHelper.setCameraDisplayOrientation(camera, cameraId, getWindowManager());
				// 按设备方向将拍摄按钮旋转到最近的90度
				int rotation = 360 - orientation + 45;
				rotation = rotation / 90 * 90;
				start.rotate(rotation);

			}
		};

		// The listener is enabled only when the sensor can report orientation; onDestroy disables
		// it again.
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
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		super.onDestroy();
	}

	private void change() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Switching is refused while recording.
		if (mStartedFlg) {
			return;
		}
		int numberOfCameras = Camera.getNumberOfCameras();
		// front is flipped before the search, so the loop looks for the other facing.
		front = !front;
		for (int cameraId1 = 0; cameraId1 < numberOfCameras; cameraId1++) {
			Camera.getCameraInfo(cameraId1, info);
			if (info.facing == (front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
				// The current camera is stopped and released before the new one opens, then gets
				// the same parameter setup, surface and preview start.
				camera.stopPreview();
				camera.release();
				camera = null;
				camera = Camera.open(cameraId1);
				this.cameraId = cameraId1;
				DisplayMetrics displayMetrics = getScreenMetrix(this);
				setCameraParams(camera, displayMetrics.widthPixels, displayMetrics.heightPixels);
				try {
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
				camera.startPreview();
				break;
			}

		}

	}

	/**
	 * HIGH only for the back camera with a quality other than -1; the default of 100 therefore
	 * gives HIGH on the back camera.
	 */
	private int getVideoQuality(int quality) {
		if (quality != -1 && !front) {
			return CamcorderProfile.QUALITY_HIGH;
		}
		return CamcorderProfile.QUALITY_LOW;

	}

	private void startRecorder() {
		// One recorder is created and then reused; reaching either limit stops the recording the
		// same way as the button.
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mediaRecorder, int what,
						int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
						stopRecorder();
					} else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
						stopRecorder();
					}
				}
			});
		}

		try {
			// The camera is unlocked so MediaRecorder can take it over.
			camera.unlock();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		try {
			// MediaRecorder needs this order: camera and sources, then profile, then output and
			// limits, then prepare, then start.
			mRecorder.setCamera(camera);
			// Set sources
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 声音源来源为麦克风
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); // 摄像头源
			// Set a CamcorderProfile
			CamcorderProfile profile = CamcorderProfile.get(getVideoQuality(quality));
			mRecorder.setProfile(profile);

			// Set the preview output
			mRecorder.setPreviewDisplay(holder.getSurface()); // 预览输出SurfaceView

			// Set the output file
			File file = new File(path);
			File parentDir = file.getParentFile();
			// Parent directories are created so setOutputFile can write to path.
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			mRecorder.setOutputFile(path);

			if (maxDuration != -1) {
				// The extra is in seconds; e.g. 15 becomes 15000 ms.
				mRecorder.setMaxDuration(maxDuration * 1000);
			}
			if (maxFileSize != -1) {
				mRecorder.setMaxFileSize(maxFileSize);
			}

			// Prepare configured MediaRecorder
			mRecorder.prepare();
			mRecorder.start(); // 开始录像

			// UI state and mStartedFlg change only after start succeeds, so a failure leaves the
			// flag false.
			start.setImageResource(R.drawable.stop);
			clock.setVisibility(View.VISIBLE);
			clock.setBase(SystemClock.elapsedRealtime());
			clock.start();
			mStartedFlg = true;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			setResult(ERROR, e.getMessage());
		}
	}

	private void pauseRecorder() {
		if (mStartedFlg) {
		}
	}

	/**
	 * Does nothing unless recording. stop and then reset make the recorder reusable, and the OK
	 * result with path finishes the activity. The flag is cleared even if stopping fails.
	 */
	private void stopRecorder() {
		if (mStartedFlg) {
			try {
				mRecorder.stop();
				mRecorder.reset();
				start.setImageResource(R.drawable.start);
				clock.setVisibility(View.INVISIBLE);
				clock.stop();
				setResult(Activity.RESULT_OK, path);

			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				setResult(ERROR, e.getMessage());
			}
			mStartedFlg = false;
		}
	}

	private void takePicture() {
		try {
			// The saved result comes later through jpegCallback; a failure here is only logged and
			// the activity stays open.
			camera.takePicture(shutterCallback, rawCallback, jpegCallback);
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
		}
	}

	/**
	 * Sets AUTO focus and triggers one focus pass; on success it cancels it and switches to
	 * continuous-picture mode, except on one model string, which stays in AUTO. Errors are only
	 * logged.
	 */
	private void doAutoFocus() {
		try {
			Camera.Parameters parameters = camera.getParameters();

			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

			camera.setParameters(parameters);

			camera.autoFocus(new Camera.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, Camera focusCamera) {
					if (success) {
						android.hardware.Camera.Parameters parameters;

						focusCamera.cancelAutoFocus();
						if (Build.MODEL.equals("KORIDY H30")) {
							parameters = focusCamera.getParameters();
							parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
							focusCamera.setParameters(parameters);
						} else {
							parameters = focusCamera.getParameters();
							parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
							focusCamera.setParameters(parameters);
						}
					}
				}
			});
		} catch (Exception e) {
			logger.error(e.getMessage(), e);

		}
	}

}
