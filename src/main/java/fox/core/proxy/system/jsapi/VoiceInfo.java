/*
 * Turns a JSON request into speech. speaking reads the content field and rejects empty text, then
 * gives the text to a new TtsXunfei engine and reports that engine's boolean outcome through the
 * callback.
 */
package fox.core.proxy.system.jsapi;

import android.text.TextUtils;

import com.mini.proxy.R;
import com.obnozo.iflytek.TtsXunfei;
import com.obnozo.iflytek.TtsXunfeiListener;

import fox.core.ICallback;
import fox.core.cons.GlobalCode;
import fox.core.util.JsonHelper;
import fox.core.util.StringResUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音相关
 */

public class VoiceInfo {


    /**
     * 语音合成
     *
     * @param content
     * @param callback
     * @throws JSONException
     */
    public void speaking(String content, final ICallback callback) throws JSONException {
        JSONObject jsonParam = JsonHelper.parser(content);
        String text = JsonHelper.getValue(jsonParam, "content", "");
        // Empty or absent content answers the missing-parameter code, and no engine is created.
        if (TextUtils.isEmpty(text)) {
            callback.run(GlobalCode.Voice.VOICE_MAST_PARAM_EMPTY, StringResUtil.getResString(R.string.iflytek_voice_mast_param_empty), "");
            return;
        }
        TtsXunfei ttsXunfei = new TtsXunfei();
        ttsXunfei.speechText(text, new TtsXunfeiListener() {
            @Override
            public void onResult(boolean isSuccess) {
                // true maps to "0" and false to the composite-failure code, both with empty data.
                if (isSuccess) {
                    callback.run("0", StringResUtil.getResString(R.string.iflytek_voice_play_success), "");
                } else {
                    callback.run(GlobalCode.Voice.VOICE_COMPOSITE_FAIL, StringResUtil.getResString(R.string.iflytek_voice_play_fail), "");
                }
            }

        });
    }



}
