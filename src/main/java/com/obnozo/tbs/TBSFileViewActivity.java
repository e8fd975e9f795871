/*
 * Shows a local file in a WebView, titled with the file name. The page closes at once when the
 * filePath extra is empty or does not name an existing regular file.
 */
package com.obnozo.tbs;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * 查看文档: 以X5浏览器打开 extra "filePath" 指定的文件
 */
@Route(path = "/obnozo_tbs/TBSFileViewActivity")
public class TBSFileViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("filePath");
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        // File access must be enabled for the file URL below to load.
        webView.getSettings().setAllowFileAccess(true);
        setTitle(new File(path).getName());
        setContentView(webView);
        webView.loadUrl("file://" + new File(path).getAbsolutePath());
    }
}
