/*
 * Handles only the speaking action, passing the raw param and the callback to a new VoiceInfo. Any
 * exception is answered with code "2" and the message failed.
 */
package fox.core.proxy.system.natives;

import fox.core.ICallback;
import fox.core.exception.YUParamsException;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.VoiceInfo;

public class VoiceNative implements INative {
    @Override
    public void call(String action, String param, ICallback callback) throws YUParamsException {
        try {
            if ("speaking".equalsIgnoreCase(action)) {
                new VoiceInfo().speaking(param, callback);
            }
        } catch (Exception e) {
            callback.run("2", "failed", "");
        }
    }
}
