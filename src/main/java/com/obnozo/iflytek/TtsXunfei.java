/*
 * Speaks a text through the iFlytek cloud synthesizer and reports completion to a caller's
 * listener. Each speechText call rebuilds the toast, the preference handle and the synthesizer
 * from the platform context. setParam then loads voice, speed, pitch, volume and stream settings
 * before speaking starts. The synthesizer callbacks only log, except onCompleted, which reports
 * success to the listener stored by the latest speechText call.
 */
package com.obnozo.iflytek;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import fox.core.Platform;

public class TtsXunfei {
    private static String TAG = TtsXunfei.class.getSimpleName();
    private Toast mToast;
    private SharedPreferences mSharedPreferences;
    // 语音合成对象
    private SpeechSynthesizer mTts;
    // 默认发音人
    public static String voicerCloud = "xiaoyan";
    // 引擎类型
    private String mEngineType = "cloud";
    private String mSpeechText;
    /**
     * This field is replaced on every speechText call, so when calls overlap, every completion
     * goes to the latest listener.
     */
    private TtsXunfeiListener mTtsXunfeiListener;

    public void speechText(String text,TtsXunfeiListener listener){
        // Empty or null text returns without touching any state.
        if(TextUtils.isEmpty(text)){
            return;
        }
        mSpeechText=text;
        mTtsXunfeiListener=listener;

        Context context= Platform.getInstance().getApplicationBaseContext();

        mToast = Toast.makeText(context,"", Toast.LENGTH_SHORT);

        mSharedPreferences = context.getSharedPreferences(TtsSettings.PREFER_NAME,Context.MODE_PRIVATE);

        // The init listener only logs, and speaking starts right away without waiting for onInit.
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);

        // If no synthesizer is returned, nothing is spoken and the listener is never called.
        if (mTts != null){
            setParam();
            mTts.startSpeaking(mSpeechText, mTtsListener);
        }
    }

    /**
     * Stored preference strings override the defaults: "50" for speed, pitch and volume and "3"
     * for stream type.
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // mEngineType is fixed to "cloud", so the engine type and voice are always set here.
        if(mEngineType.equals("cloud"))
        {
            // 设置引擎类型与在线合成发音人
            mTts.setParameter("engine_type", "cloud");
            // voicerCloud is static, so changing it affects the next setParam of every instance.
            mTts.setParameter("voice_name",voicerCloud);
        }
        //设置合成语速
        mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
        //设置合成音调
        mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
        //设置合成音量
        mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
        //设置播放器音频流类型
        mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
        // 设置播放合成音频时请求音频焦点
        mTts.setParameter("request_audio_focus", "true");

        // 设置合成音频保存格式与路径
        mTts.setParameter("audio_format", "wav");
        // The synthesized audio is also saved as a WAV file at msc/tts.wav under the external
        // storage directory.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+"/msc/tts.wav");
    }

    /**
     * Needs mToast from an earlier speechText call, and posts to the UI thread because Android
     * toasts must be updated there.
     */
    private void showTip(final String str) {

        Platform.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }

    /**
     * 语音合成监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d(TAG,"开始播放："+System.currentTimeMillis());
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Success is reported as the error being null; with no listener set, the result is
            // dropped.
            if(mTtsXunfeiListener!=null){
                mTtsXunfeiListener.onResult(error==null);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // For event type 20001, the bundle's audio_url value is only logged.
            if (20001 == eventType) {
                String url = obj.getString("audio_url");
                Log.d(TAG, "session id =" + url);
            }
        }
    };

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        // The init code is only logged, and no failure handling depends on it.
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
        }
    };
}
