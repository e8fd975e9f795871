/*
 * Opens a web page in an SDK WebView and answers the page's file-upload requests with a photo
 * taken by the camera. When the page asks for a file, the chooser callback is stored first, camera
 * permission is requested if needed, and then openCamera prepares an output URI and starts the
 * capture activity. The stored callback is answered in one of three places: onActivityResult after
 * the capture, cancelFileChooser when no camera app or no target URI is available, or
 * onRequestPermissionsResult when the permission is denied. The fields mFilePathCallback,
 * mUploadMessage and mCameraUri carry this state between those steps.
 */
package fox.core.proxy.webfileupload;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.support.v7.app.AppCompatActivity;

import com.mini.proxy.R;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import fox.core.Platform;
import fox.core.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WebH5Activity extends AppCompatActivity {

    WebView webView;
    /**
     * Evaluated once when the activity is built; openCamera uses it to choose between a MediaStore
     * row (Q and later) and a file in the app's pictures directory (earlier versions).
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Pending callback from onShowFileChooser, which takes an array of URIs; onActivityResult and
     * cancelFileChooser answer it before mUploadMessage when both are set.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Pending callback from the single-URI openFileChooser path; a cancel answers it with
     * Uri.EMPTY rather than null.
     */
    private ValueCallback<Uri> mUploadMessage;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_h5);
        // Must be read before initwebview, which loads it; it is null when the starting intent has
        // no "loadUrl" extra.
        loadUrl = getIntent().getStringExtra("loadUrl");
        webView = (WebView) findViewById(R.id.webView);
        initwebview();
    }

    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                // Stored before the permission check so whichever step finishes the flow
                // (permission result, camera result or cancel) can answer it.
                mFilePathCallback = callback;
                if (ActivityCompat.checkSelfPermission(WebH5Activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 1111 is the request code that onRequestPermissionsResult matches; on a grant
                    // it calls openCamera, so the camera opens on either branch.
                    ActivityCompat.requestPermissions(WebH5Activity.this, new String[]{Manifest.permission.CAMERA}, 1111);
                } else {
                    openCamera();
                }
                // Returning true tells the WebView that the activity owns the callback and will
                // call it later.
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
                mUploadMessage = callback;
                if (ActivityCompat.checkSelfPermission(WebH5Activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebH5Activity.this, new String[]{Manifest.permission.CAMERA}, 1111);
                } else {
                    openCamera();
                }
                super.openFileChooser(callback, acceptType, capture);
            }
        });
    }

    private WebSettings webSetting;

    private void initsetting() {
        webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAllowFileAccess(true);
        // Pages loaded from file URLs may not read other file URLs or other origins, while the
        // WebView itself may still open local files.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAllowContentAccess(true);
        webSetting.setDomStorageEnabled(true);
    }

    private String loadUrl;

    /**
     * Settings and the chrome client are installed before the load so the first page already has
     * JavaScript enabled and upload handling in place.
     */
    private void initwebview() {
        initsetting();
        initWebChromeClient();
        webView.loadUrl(loadUrl);
    }

    /**
     * Request code for the capture activity; onActivityResult ignores results with any other code.
     */
    private static final int TAKE_PHONE = 100;
    private String mCameraImagePath;
    /**
     * Output target set by openCamera; the camera writes the photo there, so on success this URI,
     * not the result intent, is sent to the page.
     */
    private Uri mCameraUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHONE) {
            // If both callbacks are set, only the array callback is answered here.
            if (mFilePathCallback != null) {
                if (resultCode == RESULT_OK) {
                    mFilePathCallback.onReceiveValue(new Uri[]{mCameraUri});
                } else {
                    // For the array callback, null tells the page the selection was cancelled.
                    mFilePathCallback.onReceiveValue(null);
                }
            } else if (mUploadMessage != null) {
                if (resultCode == RESULT_OK) {
                    mUploadMessage.onReceiveValue(mCameraUri);
                } else {
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            }
            // Cleared after every camera result so a later chooser request has to supply a fresh
            // callback.
            mFilePathCallback = null;
        }
    }

    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            Uri photoContentUri = null;
            // On Q and later the photo goes into a new MediaStore row; before Q into a file
            // created under the app's external pictures directory.
            if (isAndroidQ) {
                photoContentUri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    // A failed file creation leaves photoFile null, which is treated below in the
                    // same way as having no storage.
                    e.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCameraImagePath = photoFile.getAbsolutePath();
                    // From N onward a file URI cannot be handed to another app, so a content URI
                    // from the FileProvider is used; its authority, the package name plus
                    // ".proxy.fileprovider", has to match the provider declared for the app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoContentUri = FileProvider.getUriForFile(this, getPackageName() + ".proxy.fileprovider", photoFile);
                    } else {
                        photoContentUri = Uri.fromFile(photoFile);
                    }
                }
            }
            mCameraUri = photoContentUri;
            // Without a target URI the camera is never started, and a stored callback is
            // answered as cancelled.
            if (mCameraUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                // Lets the camera app write into the content URI it receives as EXTRA_OUTPUT.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(takePictureIntent, TAKE_PHONE);
            } else {
                cancelFileChooser();
            }
        } else {
            // No activity can handle the capture intent, so the pending upload is answered as
            // cancelled right away.
            cancelFileChooser();
        }
    }

    /**
     * Answers whichever callback is pending, trying the array form first, and nulls it so it
     * cannot be answered a second time.
     */
    private void cancelFileChooser() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(Uri.EMPTY);
            mUploadMessage = null;
        }
    }

    /**
     * Inserts an empty image row and returns its URI, using external media when that storage is
     * mounted and internal media otherwise; a failed insert returns null, which makes openCamera
     * cancel.
     */
    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private File createImageFile() throws IOException {
        // The file name is the timestamp alone, with no extension, so two calls in the same second
        // give the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File imageFile = new File(storageDir, timeStamp);
        // Returns null when the storage holding the file is not mounted; openCamera then cancels
        // the chooser.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(imageFile))) {
            return null;
        }
        return imageFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the code used by both chooser callbacks when they requested CAMERA.
        if (requestCode == 1111) {
            // On matching devices a LoadingDialog is shown and a background thread dismisses it
            // after 3000 ms; the grant check below runs at once without waiting for it.
            if (isHuawei()) {
                final LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            loadingDialog.dismiss();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            // An empty grantResults, which Android returns when the request is interrupted, counts
            // as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                // Shows a short toast saying camera permission was not granted and asks the user
                // to enable it.
                ToastUtil.showShortToast(Platform.getInstance().getApplicationContext(), "未获取相机权限,请打开相机权限");
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
            }
        }
    }


    /**
     * Returns false for a null brand; otherwise it lower-cases Build.BRAND and compares it with
     * two brand strings, or accepts a device for which isHarmonyOs is true.
     */
    public static boolean isHuawei() {
        String phoneBrand = Build.BRAND;
        if (phoneBrand == null) return false;
        if (Build.BRAND.toLowerCase().equals("huawei") || isHarmonyOs() || Build.BRAND.toLowerCase().equals("honor")) {
            return true;
        }
        return false;
    }

    /**
     * Calls a vendor system class through reflection, passing the Class object as the receiver of
     * what is invoked as a static method. A missing class or method, a null brand or any other
     * Throwable gives false, so this is safe to call on any device.
     */
    public static boolean isHarmonyOs() {
        try {
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }
}
