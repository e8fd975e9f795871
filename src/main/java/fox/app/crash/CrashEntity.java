/*
 * Holds the crash report payload: a fixed event id plus a nested Properties object with device,
 * OS, app and crash details. The constructor fills every field synchronously except appId, which a
 * worker task may overwrite later. That task polls the config every second until appId is
 * non-empty. YuCrashManager serializes the entity right after construction, so the output carries
 * whatever appId held at that moment.
 */
package fox.app.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import fox.core.preference.ConfigPreference;
import fox.core.threadpool.YuExecutors;
import fox.core.util.AppUtils;
import fox.core.util.DeviceIdGenerator;

/**
 * 描述：上报数据bean
 */
public class CrashEntity {
	private Properties properties;
	private String eventId;

	/**
	 * The crash time must already be formatted text; YuCrashManager passes epoch milliseconds as a
	 * string.
	 */
	public CrashEntity(Context context, String time, String crashLog) {
		this.eventId = "crash-logs";
		this.properties = new Properties();
		properties.crashLog = crashLog;
		properties.ostype = "Android";
		properties.deviceId = DeviceIdGenerator.readDeviceId(context);
		// appId is read now; if it is not stored yet, it is filled in later on a worker thread.
		properties.appId = ConfigPreference.getInstance().getString("appId_ebank", "");
		// This loop runs until the config holds a non-empty appId, so the task occupies a pool
		// thread for as long as that value is absent.
		YuExecutors.getInstance().execute(() -> {
			String appId = ConfigPreference.getInstance().getString("appId_ebank", "");
			while (TextUtils.isEmpty(appId)) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				appId = ConfigPreference.getInstance().getString("appId_ebank", "");
			}
			properties.appId = appId;
		}, "CrashEntity");
		// String.valueOf turns a null version name into the text "null" rather than a null field.
		properties.version = String.valueOf(AppUtils.getVersionName(context));
		properties.osversion = Build.VERSION.RELEASE;
		properties.time = time;
		properties.devicemodel = Build.MODEL;
		properties.crashLog = crashLog;
		properties.crashSubject = "androidcrash";
	}

	private class Properties {
		private String devicemodel;
		private String version;
		/**
		 * The field is volatile because the polling thread writes it while other threads may read
		 * the object.
		 */
		private volatile String appId;
		private String osversion;
		private String ostype;
		private String time;
		private String crashLog;
		private String deviceId;
		private String crashSubject;
	}
}
