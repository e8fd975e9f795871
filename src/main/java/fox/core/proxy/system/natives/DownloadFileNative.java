/*
 * Routes download-manager actions (create, start, start all, resume, pause, abort, clear,
 * enumerate and state-change subscription), matched regardless of case, to the matching static
 * method in DownloadFileInfo. Each receives the raw param and the callback. This class adds only
 * dispatch and a catch that logs the exception and reports code "2".
 */
package fox.core.proxy.system.natives;

import fox.core.ICallback;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.DownloadFileInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadFileNative implements INative {

	private static Logger logger = LoggerFactory.getLogger(DownloadFileNative.class);
	private static final String CREATE_DOWNLOAD = "createDownload";
	private static final String START = "start";
	private static final String START_ALL = "startAll";
	private static final String RESUME = "resume";
	private static final String PAUSE = "pause";
	private static final String ABORT = "abort";
	private static final String CLEAR = "clear";
	private static final String ENUMERATE = "enumerate";
	/**
	 * The action string is "stateChanged", ending in "d", while the constant is named STATECHANGE.
	 */
	private static final String STATECHANGE = "stateChanged";

	/**
	 * An action that matches none of the constants falls through without invoking the callback.
	 */
	@Override
	public void call(String action, String param, ICallback callback) {
		try {
			// Parameter validation and all result callbacks belong to DownloadFileInfo. Only
			// exceptions thrown synchronously reach the catch below.
			if ((CREATE_DOWNLOAD).equalsIgnoreCase(action)) {
				DownloadFileInfo.createDownload(param, callback);
			} else if ((START).equalsIgnoreCase(action)) {
				DownloadFileInfo.start(param, callback);
			} else if ((START_ALL).equalsIgnoreCase(action)) {
				DownloadFileInfo.startAll(param, callback);
			} else if ((RESUME).equalsIgnoreCase(action)) {
				DownloadFileInfo.resume(param, callback);
			} else if ((PAUSE).equalsIgnoreCase(action)) {
				DownloadFileInfo.pause(param, callback);
			} else if ((ABORT).equalsIgnoreCase(action)) {
				DownloadFileInfo.abort(param, callback);
			} else if ((CLEAR).equalsIgnoreCase(action)) {
				DownloadFileInfo.clear(param, callback);
			} else if ((ENUMERATE).equalsIgnoreCase(action)) {
				DownloadFileInfo.enumerate(param, callback);
			} else if ((STATECHANGE).equalsIgnoreCase(action)) {
				DownloadFileInfo.stateChanged(param, callback);
			}
		} catch (Exception e) {
			String errMsg = e.getMessage();
			logger.error(errMsg, e);
			callback.run("2", errMsg, "");
		}
	}
}
