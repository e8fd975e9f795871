/*
 * Initializes the iFlytek speech utility with an appid parameter, doing nothing for a null context
 * or one without resources.
 */
package com.obnozo.iflytek;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;

public class SpeechApplication{

	public void onCreate(Context context) {
		if(null == context || null == context.getResources()) {
			return;
		}
		SpeechUtility.createUtility(context.getApplicationContext(), "appid=" + "YOUR_APP_ID");
	}
}
