/*
 * Copies text to the system clipboard and reads it back for the JavaScript side using the
 * application Context from Platform. Set returns code "0" with an empty payload, get returns
 * {"data": text}, and an unknown action returns code "2" with "unknown action".
 */
package fox.core.proxy.system.natives;

import android.content.Context;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.proxy.system.INative;
import fox.core.util.ClipboardUtil;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClipboardNative implements INative {

    private static final String SETCLIPBOARDDATA = "setClipboardData";
    private static final String GETCLIPBOARDDATA = "getClipboardData";

    private Logger logger = LoggerFactory.getLogger(ClipboardNative.class);

    @Override
    public void call(String action, String param, ICallback callback) {
        // The Context is obtained outside the try block, so a failure in Platform.getInstance()
        // here is not converted into a callback.
        final Context context = Platform.getInstance().getContext();
        try {

            if ((SETCLIPBOARDDATA).equalsIgnoreCase(action)) {
                // param is copied as the clipboard text exactly as received, with no JSON parsing.
                ClipboardUtil.copy(context, param);
                callback.run("0", "", "");
            } else if ((GETCLIPBOARDDATA).equalsIgnoreCase(action)) {
                String copyData = ClipboardUtil.getClipContent(context);
                JSONObject data = new JSONObject();
                // The clipboard text is wrapped in an object under "data" instead of being sent as
                // a bare string.
                data.put("data", copyData);
                callback.run("0", "", data);
            } else {
                // Unlike most of the other dispatchers, an unrecognized action still gets a reply.
                callback.run("2", "unknown action", "");
            }

        } catch (Exception e) {
            String errMsg = e.getMessage();
            logger.error(errMsg, e);
            callback.run("2", errMsg, "");
        }

    }

}
