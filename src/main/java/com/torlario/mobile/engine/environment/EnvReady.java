/*
 * Boot module that, on start, deletes each path listed comma-separated in the
 * environment_clearDirs configuration value through FileAccessor; stop does nothing and always
 * returns Status(0).
 */
package com.torlario.mobile.engine.environment;

import android.content.Context;

import com.torlario.mobile.engine.boot.IBoot;
import com.torlario.mobile.engine.boot.IProgressMonitor;
import com.torlario.mobile.engine.boot.Status;

import fox.core.preference.ConfigPreference;
import fox.core.resource.FileAccessor;
import fox.core.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnvReady implements IBoot {

	private Logger logger = LoggerFactory.getLogger(EnvReady.class);
	private boolean started = false;

	@Override
	public Status start(Context context, IProgressMonitor monitor) {
		// A deletion failure is only logged: start still marks itself started and returns
		// Status(0), so booting continues.
		try {
			String clearDirs = ConfigPreference.getInstance().getString("environment_clearDirs", "");
			String[] dirArr = StringUtil.split(clearDirs, ",");
			FileAccessor fileAccessor = FileAccessor.getInstance();
			for (int i = 0; i < dirArr.length; i++) {
				fileAccessor.delete(dirArr[i]);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		// Set whether or not deletion succeeded, so unload will call stop.
		started = true;
		return new Status(0);
	}

	@Override
	public Status stop(Context context, IProgressMonitor monitor) {
		return new Status(0);
	}

	@Override
	public boolean isStarted() {
		return started;
	}

}
