/*
 * Posts one result event with code 0 and no data on the default EventBus as soon as the page is
 * created, then closes the page.
 */
package com.megvii.idcard.activity;

import android.app.Activity;
import android.os.Bundle;

import com.megvii.idcard.IDCardMessageEvent;

import de.greenrobot.event.EventBus;

/**
 * 身份证采集页. 采集靠身份证质量检测SDK, 这里没有该SDK, 页面以失败结果(code 0)结束
 */
public class IDCardDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event goes out before finish, so subscribers hear back even though nothing is shown.
        EventBus.getDefault().post(new IDCardMessageEvent(0, null, null, null));
        finish();
    }
}
