/*
 * Routes upload-task actions one-to-one onto static methods of UploadFileInfo. The raw param and
 * the callback are passed through unchanged, so those methods parse the request and answer it. An
 * action without a branch is turned into an exception. It then shares the single error path, which
 * logs the exception and replies with code "2" and the exception message.
 */
package fox.core.proxy.system.natives;

import fox.core.ICallback;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.UploadFileInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadFileNative implements INative {

    private static Logger logger = LoggerFactory.getLogger(BarCodeNative.class);

    /**
     * Incoming action names are compared against these constants ignoring case.
     */
    private static final String CREATE_UPLOAD = "createUpload";
    private static final String ADD_FILE = "addFile";
    private static final String ADD_DATA = "addData";
    private static final String START = "start";
    private static final String START_ALL = "startAll";
    private static final String CLEAR = "clear";
    private static final String ENUMERATE = "enumerate";
    private static final String PAUSE = "pause";
    private static final String RESUME = "resume";
    private static final String ABORT = "abort";
    private static final String STATECHANGE = "stateChanged";

    @Override
    public void call(String action, String param, ICallback callback) {
        try {
            if (CREATE_UPLOAD.equalsIgnoreCase(action)) {
                UploadFileInfo.createUpload(param, callback);
            } else if (ADD_FILE.equalsIgnoreCase(action)) {
                UploadFileInfo.addFile(param, callback);
            } else if (ADD_DATA.equalsIgnoreCase(action)) {
                UploadFileInfo.addData(param, callback);
            } else if (START.equalsIgnoreCase(action)) {
                UploadFileInfo.start(param, callback);
            } else if (START_ALL.equalsIgnoreCase(action)) {
                UploadFileInfo.startAll(param, callback);
            } else if (ABORT.equalsIgnoreCase(action)) {
                UploadFileInfo.abort(param, callback);
            } else if (CLEAR.equalsIgnoreCase(action)) {
                UploadFileInfo.clear(param, callback);
            } else if (ENUMERATE.equalsIgnoreCase(action)) {
                UploadFileInfo.enumerate(param, callback);
            } else if (STATECHANGE.equalsIgnoreCase(action)) {
                UploadFileInfo.stateChanged(param, callback);
            } else {
                // Throwing here sends unknown actions to the same catch as failures from
                // UploadFileInfo. An action foo, for example, is answered with code 2 and the
                // message "foo not support!".
                throw new Exception(action + " not support!");
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            logger.error(msg, e);
            // The exception message itself becomes the reply message, so an exception thrown
            // without a message produces a null message.
            callback.run("2", msg, "");
        }
    }
}
