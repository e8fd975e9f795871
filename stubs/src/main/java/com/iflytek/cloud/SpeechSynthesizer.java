/*
 * Stand-in for the iFlytek speech synthesizer (the iFlytek SDK is not served; a speech engine is
 * not rebuilt). It runs the listener on the main thread as the engine does: begin, buffering and
 * speaking progress by word, then completed. Before SpeechUtility.createUtility there is no
 * engine, as with the SDK.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final int ERROR_EMPTY_TEXT = 20009;
    private static final long MILLIS_PER_CHAR = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (!SpeechUtility.isCreated()) {
            return null;
        }
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (key != null && "params".equals(key) && value == null) {
            parameters.clear();
        } else if (key != null) {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        if (text == null || text.length() == 0) {
            handler.post(() -> listener.onCompleted(new SpeechError(ERROR_EMPTY_TEXT, "empty text")));
            return ERROR_EMPTY_TEXT;
        }
        handler.post(() -> {
            listener.onBufferProgress(100, 0, text.length(), null);
            listener.onSpeakBegin();
        });
        for (int i = 1; i <= text.length(); i++) {
            final int end = i;
            handler.postDelayed(() -> listener.onSpeakProgress(end * 100 / text.length(), end - 1, end), i * MILLIS_PER_CHAR);
        }
        handler.postDelayed(() -> listener.onCompleted(null), (text.length() + 1) * MILLIS_PER_CHAR);
        return 0;
    }
}
