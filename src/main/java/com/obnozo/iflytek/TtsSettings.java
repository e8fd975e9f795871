/*
 * Names the SharedPreferences file that TtsXunfei reads its speech settings from.
 */
package com.obnozo.iflytek;

class TtsSettings
{
    public static final String PREFER_NAME = "com.iflytek.setting";
	
}
