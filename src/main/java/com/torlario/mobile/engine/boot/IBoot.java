package com.torlario.mobile.engine.boot;

import android.content.Context;

/**
 * 启动接口
 */
public interface IBoot {
	/**
	 * 启动
	 * @param context
	 * @param monitor
	 */
	public Status start(Context context, IProgressMonitor monitor);

	/**
	 * 停止
	 *
	 * @param context
	 * @param monitor
	 */
	public Status stop(Context context, IProgressMonitor monitor);
	
	/**
	 * 是否已经开始
	 * @return
	 */
	public boolean isStarted();
}
