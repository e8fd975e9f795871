/*
 * Receives a share's outcome; msg holds the SDK action code or an error code as text.
 */
package fox.core.share.mobshare;

import java.util.HashMap;

public interface ShareActionListener {
    void onComplete(String platformName, String msg, HashMap<String, Object> hashMap);

    void onError(String platformName, String msg, Throwable throwable);

    void onCancel(String platformName, String msg);
}
