/* Stand-in for the Baidu OCR camera screen (the Baidu OCR SDK is not served; a camera device is not rebuilt): it finishes at once, as no token was ever granted to reach it. */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
