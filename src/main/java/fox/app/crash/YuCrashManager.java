/*
 * Captures Java crashes through xCrash and uploads the saved crash tombstones to a log collector.
 * initCrashReport stores the context, enables only Java crash capture with minimal dump data, and
 * registers a one-shot idle handler on the calling thread's queue. When that thread first goes
 * idle, a worker reads each Java tombstone, converts its crash time to epoch milliseconds, wraps
 * it in a CrashEntity as JSON, and posts it once a gateway address appears in the config. A
 * tombstone is deleted only after a successful response, so failed uploads stay on disk for a
 * later initCrashReport run.
 */
package fox.app.crash;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.obnozo.trace.OnListenerSendEvent;
import com.torlario.mobile.http.business.IBridgeCallback;
import com.torlario.mobile.http.client.YUHttpVolleyClient;
import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.entity.HttpResultData;

import fox.core.exception.YUParamsException;
import fox.core.preference.ConfigPreference;
import fox.core.threadpool.YuExecutors;
import fox.core.util.GsonHelper;
import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.XCrash;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class YuCrashManager {

	private static final String TAG = "YuCrashManager";
	/**
	 * getBodyString reads this field, so initCrashReport must run before any report body is built.
	 */
	private static Context applicationContext;

	public static void initCrashReport(Context context) {
		applicationContext = context;
		XCrash.InitParameters params = new XCrash.InitParameters();
		params.disableNativeCrashHandler();// 关闭native异常收集功能
		params.disableAnrCrashHandler();// 关闭ANR异常收集功能
		params.setJavaDumpAllThreads(false);// 不收集所有线程信息
		params.setJavaDumpFds(false);// 不记录Fd
		params.setJavaDumpNetworkInfo(false);// 不记录网络
		XCrash.init(context, params);// 初始化XCrash
		uploadExceptionWhenEnterMainFrame();// 主线程空闲时发送本地未发送的异常崩溃信息
	}

	/**
	 * 主线程空闲时发送异常崩溃信息
	 */
	private static void uploadExceptionWhenEnterMainFrame() {
		// Looper.myQueue uses the calling thread's queue, so initCrashReport needs a thread with a
		// Looper, normally the main thread.
		MessageQueue queue = Looper.myQueue();
		queue.addIdleHandler(() -> {
			YuExecutors.getInstance().execute(() -> {
				uploadExceptionToServerAll();
			}, TAG);
			// Returning false removes the idle handler after its first run, so each init schedules
			// exactly one upload pass.
			return false;
		});
	}

	/**
	 * 上传本地所有异常崩溃信息
	 */
	private static void uploadExceptionToServerAll() {
		File[] files = TombstoneManager.getJavaTombstones();
		if (files != null && files.length > 0) {
			for (File file : files) {
				uploadExceptionToServer(file);
			}
		}
	}

	/**
	 * 上传本地异常崩溃信息，成功后删除该文件
	 *
	 * @param file 异常崩溃文件
	 */
	private static void uploadExceptionToServer(final File file) {
		// readFile returns null on a read failure, and that null is still sent as the crash log.
		String backStack = readFile(file);
		String time;
		try {
			Map parse = TombstoneParser.parse(file);
			// The pattern expects text in the form year-month-dayThour:minute:second.millis, read
			// in the default time zone. A missing key, a null value or unparseable text all fall
			// through to the catch block.
			time = (String) parse.get("Crash time");
			Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(time);
			time = String.valueOf(date.getTime());
		} catch (Exception e) {
			// The fallback is the upload time, not the crash time.
			time = String.valueOf(System.currentTimeMillis());
		}
		String body = getBodyString(time, backStack);
		sendCrashLog(body, new OnListenerSendEvent() {
			@Override
			public void onSuccess() {
				// Deletion happens only after a successful response, so a file is never lost
				// before the server has it.
				TombstoneManager.deleteTombstone(file);
			}

			@Override
			public void onFail() {

			}
		});
	}

	/**
	 * 崩溃日志上报地址后缀
	 */
	private static final String CRASH_URL_SUFFIX = "log/log-collector/t0002";

	/**
	 * 等待网关地址可用后上传异常崩溃信息
	 */
	private static void sendCrashLog(String body, final OnListenerSendEvent listener) {
		YuExecutors.getInstance().execute(() -> {
			String address_gateway_new = ConfigPreference.getInstance().getString("address_gateway_new", "");
			// Each iteration calls refresh before reading again, so an address written elsewhere
			// after startup is picked up. The wait has no limit.
			while (TextUtils.isEmpty(address_gateway_new)) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				ConfigPreference.getInstance().refresh();
				address_gateway_new = ConfigPreference.getInstance().getString("address_gateway_new", "");
			}
			// This is plain concatenation with no separator added: an address "A/" yields
			// "A/log/log-collector/t0002".
			String url = new StringBuilder(address_gateway_new).append(CRASH_URL_SUFFIX).toString();
			HashMap<String, String> customHeaders = new HashMap<>();
			customHeaders.put("appId", "10000001");
			HttpInputData inputData = new HttpInputData<>();
			inputData.setUrl(url);
			inputData.setHeader(customHeaders);
			inputData.setParameter(body);
			inputData.setIsEncrypt("0");
			inputData.setMethod("POST");
			try {
				YUHttpVolleyClient.getInstance().sendHttpRequest(inputData, new IBridgeCallback() {
					@Override
					public void onError(HttpResultData errorMessage) {
						if (listener != null) {
							listener.onFail();
						}
					}

					@Override
					public void onSuccess(HttpResultData successMessage) {
						if (listener != null) {
							listener.onSuccess();
						}
					}

					@Override
					public void onProgress() {

					}
				});
			} catch (YUParamsException e) {
				// A rejected request is reported through the same onFail path as a server error,
				// so the file is kept.
				if (listener != null) {
					listener.onFail();
				}
			}
		}, TAG);
	}

	/**
	 * 获取Body参数
	 *
	 * @param time     异常崩溃时间
	 * @param backStak 异常崩溃信息
	 * @return 上报数据的JSON字符串
	 */
	public static String getBodyString(String time, String backStak) {
		// A new CrashEntity is built per file, and each one starts its own appId polling task.
		CrashEntity crashEntity = new CrashEntity(applicationContext, time, backStak);
		return GsonHelper.toJsonString(crashEntity);
	}

	/**
	 * 将异常崩溃Log读取成String
	 *
	 * @param file 异常崩溃文件
	 * @return 文件内容，读取失败时为null
	 */
	private static String readFile(final File file) {
		// A null file, or any read failure, ends at the final return null.
		if (file != null) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String tempString;
				StringBuffer ret = new StringBuffer();

				while ((tempString = reader.readLine()) != null) {
					// Each line is re-terminated with "\n", so the result ends in a newline and
					// keeps line breaks whatever terminator the file used.
					ret.append(tempString + "\n");
				}
				return ret.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		return null;
	}

}
