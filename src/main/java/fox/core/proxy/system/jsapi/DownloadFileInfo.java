/*
 * Script-facing wrappers around YUDownloader. Each method parses a JSON parameter string, calls
 * the matching downloader operation and reports through the callback, either as "0" with the
 * downloader's return value or as an error code. JSON parse errors and missing keys map to the
 * empty-parameter code, DownloadException is translated by handleDownloadException, and any other
 * exception becomes "2" with its message. Tasks are addressed by an "identify" string, except in
 * clear and enumerate, which take a "state" number; createDownload validates the URL and target
 * file prefix before passing the raw params on.
 */
package fox.core.proxy.system.jsapi;

import android.text.TextUtils;

import com.mini.proxy.R;
import com.obnozo.downloader.DownloadException;
import com.obnozo.downloader.OnStateChangeListener;
import com.obnozo.downloader.YUDownloader;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.util.JSONUtil;
import fox.core.util.StringResUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载文件
 *
 */
public class DownloadFileInfo {

	/**
	 * 创建下载任务
	 * 
	 * @param callback
	 */
	public static void createDownload(String params, ICallback callback) {
		// Unparseable params reach the JSONException branch and are reported as an empty url.
		try {
			JSONObject paramsJson = new JSONObject(params);
			String url = JSONUtil.getString(paramsJson, "url");
			if (TextUtils.isEmpty(url)) {
				callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("url"), "");
				return;
			}
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_PARAM_ERROR, StringResUtil.getResString(R.string.proxy_param_error), "");
				return;
			}
			JSONObject options = paramsJson.optJSONObject("options");
			if (options != null) {
				String filename = JSONUtil.getString(options, "filename");
				// A filename, when one is given, must start with one of four virtual directory
				// prefixes. For example, "_downloads/a.zip" passes, while "sdcard/a.zip" is
				// rejected with the parameter error code.
				if (!TextUtils.isEmpty(filename)) {
					if (!filename.startsWith("_downloads/")
							&& !filename.startsWith("_documents/")
							&& !filename.startsWith("_doc/")
							&& !filename.startsWith("_www/")) {
						callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_PARAM_ERROR, StringResUtil
								.getResString(R.string.proxy_param_error), "");
						return;
					}
				}
			}
			// The original params string, not the parsed object, is handed to the downloader, and
			// its return value becomes the payload.
			callback.run("0", "CreateDownload Success", YUDownloader.createDownload(params));
		} catch (JSONException err) {
			callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("url"), "");
		} catch (Exception e) {
			callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_PARAM_ERROR, StringResUtil
					.getResString(R.string.proxy_param_error), "");
		}
	}

	/**
	 * 开始下载
	 * 
	 * @param callback
	 */
	public static void start(String params, ICallback callback) {
		try {
			JSONObject jsonParams = new JSONObject(params);
			// getString throws JSONException when "identify" is absent, which reports the
			// empty-parameter message.
			callback.run("0", "start success", YUDownloader.start(jsonParams.getString("identify")));
		} catch (DownloadException err) {
			handleDownloadException(callback, err);
		} catch (JSONException e) {
			callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
		} catch (Exception e) {
			callback.run("2", e.getMessage(), "");
		}
	}

	/**
	 * 开始所有下载
	 * 
	 * @param callback
	 */
	public static void startAll(String params, ICallback callback) {
		// The params argument is not read here.
		callback.run("0", "startAll success", YUDownloader.startAll());
	}

	/**
	 * 恢复下载
	 * 
	 * @param callback
	 */
	public static void resume(String params, ICallback callback) {
		try {
			JSONObject jsonParams = new JSONObject(params);
			callback.run("0", "resume success", YUDownloader.resume(jsonParams.getString("identify")));
		} catch (DownloadException err) {
			handleDownloadException(callback, err);
		} catch (JSONException e) {
			callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
		} catch (Exception e) {
			callback.run("2", e.getMessage(), "");
		}
	}

	/**
	 * 暂停下载
	 * 
	 * @param callback
	 */
	public static void pause(String params, ICallback callback) {
		try {
			JSONObject jsonParams = new JSONObject(params);
			callback.run("0", "pause success", YUDownloader.pause(jsonParams.getString("identify")));
		} catch (DownloadException err) {
			handleDownloadException(callback, err);
		} catch (JSONException e) {
			callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
		} catch (Exception e) {
			callback.run("2", e.getMessage(), "");
		}
	}

	/**
	 * 清除下载任务
	 * 
	 * @param callback
	 */
	public static void clear(String params, ICallback callback) {
		try {
			JSONObject jsonParams = new JSONObject(params);
			// getInt accepts an int or a numeric string. An absent key or a non-numeric value
			// reports the empty-parameter code.
			callback.run("0", "clear success", YUDownloader.clear(jsonParams.getInt("state")));
		} catch (JSONException e) {
			callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
		} catch (Exception e) {
			callback.run("2", e.getMessage(), "");
		}
	}

	/**
	 * 终止
	 * 
	 * @param callback
	 */
	public static void abort(String params, ICallback callback) {
		try {
			JSONObject jsonParams = new JSONObject(params);
			callback.run("0", "abort success", YUDownloader.abort(jsonParams.getString("identify")));
		} catch (DownloadException err) {
			handleDownloadException(callback, err);
		} catch (JSONException e) {
			callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
		} catch (Exception e) {
			callback.run("2", e.getMessage(), "");
		}
	}

	/**
	 * 枚举这类型的下载任务对象
	 * 
	 * @param callback
	 */
	public static void enumerate(String params, ICallback callback) {
		try {
			JSONObject jsonParams = new JSONObject(params);
			// state is read as a string and then parsed. A non-numeric value throws
			// NumberFormatException and is reported as "2", while a missing key reports the
			// empty-parameter code.
			String info = YUDownloader.enumerate(Integer.parseInt(jsonParams.getString("state")));
			callback.run("0", StringResUtil.getResString(R.string.status_success), info);
		} catch (JSONException err) {
			callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("state"), "");
		} catch (Exception e) {
			callback.run("2", e.getMessage(), "");
		}
	}

	/**
	 * 状态改变时候的监听对象
	 * 
	 * @param callback
	 */
	public static void stateChanged(String params, final ICallback callback) {
		try {
			JSONObject jsonParams = new JSONObject(params);
			// The listener can call the same callback many times: "1" for each state change, "0"
			// on success, and the file exception code on error, with the downloader's exception
			// code passed as the payload.
			YUDownloader.stateChanged(jsonParams.getString("identify"), new OnStateChangeListener() {
				@Override
				public void onStateChange(String params) {
					callback.run("1", "stateChanged", params);
				}

				@Override
				public void onSuccess(String params) {
					callback.run("0", "onSuccess", params);
				}

				@Override
				public void onError(String errorMessage, String exceptionCode) {
					callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_EXCEPTION, errorMessage, exceptionCode);
				}
			});
		} catch (DownloadException err) {
			handleDownloadException(callback, err);
		} catch (JSONException e) {
			callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_MAST_PARAM_EMPTY, emptyParamTip("identify"), "");
		} catch (Exception e) {
			callback.run("2", e.getMessage(), "");
		}
	}

	/**
	 * Translates downloader exception codes 1, 3, 2 and -1 into bridge codes with localized
	 * messages. Any other code, or a null callback or exception, produces no callback.
	 */
	private static void handleDownloadException(ICallback callback, DownloadException err) {
		if (callback != null && err != null) {
			if (err.getExceptionCode() == 1) {
				callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_NOTSTART_DISABLE_DOWNLOAD,
						Platform.getInstance().getResources()
								.getString(R.string.proxy_downloadfile_task_disablestart), "");
			} else if (err.getExceptionCode() == 3) {
				callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_NODOWNING_DISABLE_PAUSE, Platform
						.getInstance().getResources().getString(R.string.proxy_downloadfile_task_disablepause), "");
			} else if (err.getExceptionCode() == 2) {
				callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_NOPAUSE_DISABLE_RESUME, Platform
						.getInstance().getResources().getString(R.string.proxy_downloadfile_task_disableresume), "");
			} else if (err.getExceptionCode() == -1) {
				callback.run(GlobalCode.DownloadFileErrorCode.DOWNLOAD_FILE_NOEXIST, Platform.getInstance()
						.getResources().getString(R.string.proxy_downloadfile_task_notexist), "");
			}
		}
	}

	private static String emptyParamTip(String identify) {
		return Platform.getInstance().getResources().getString(R.string.proxy_param_empty);
	}

}
