/*
 * Device helpers for placing a phone call, reading the network type and keeping one connectivity
 * broadcast receiver registered on the platform context. The receiver is held in a static field so
 * that register and unregister calls pair up across invocations.
 */
package fox.core.proxy.system.jsapi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import fox.core.NetworkConnectChangedReceiver;
import fox.core.Platform;
import fox.core.util.DialUtil;
import fox.core.util.LogHelper;
import fox.core.util.NetworkUtil;

/**
 * 设备信息
 * 
 */
public class DeviceInfo {
	private static final Class TAG = DeviceInfo.class;
	/**
	 * Holds the currently registered receiver, or null once it has been unregistered.
	 */
	static NetworkConnectChangedReceiver mNetWorkChangReceiver;

	/**
	 * 调用拨号
	 * 
	 * */
	public static void dial(Context mContext, String number) {

		LogHelper.info(TAG, "dial with params " + number);
		// The boolean passed to DialUtil is true only when Build.BRAND matches one specific brand
		// string, compared exactly and case-sensitively.
		if (Build.BRAND.equals("SMARTISAN")) {
			DialUtil.callPhone(mContext, number, true);
		} else {
			DialUtil.callPhone(mContext, number, false);
		}
	}

	/**
	 * 获取网络状态
	 * 
	 * @param mContext
	 */
	public static int getCurrentType(Context mContext) {
		return  NetworkUtil.getNetType(mContext);

	}

	/**
	 * 注册网络变化监听器
	 */
	public static void registerNetChangeRecver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Unregistering an existing receiver first keeps repeated calls from stacking duplicate
		// registrations.
		if (mNetWorkChangReceiver != null) {
			unregisterNetChangeRecver();
		}
		mNetWorkChangReceiver = new NetworkConnectChangedReceiver();
		//注册监听网络变化
		Platform.getInstance().getContext().registerReceiver(mNetWorkChangReceiver, intentFilter);

	}

	/**
	 * 反注册网络变化监听器
	 */
	public static void unregisterNetChangeRecver() {
		try {
			// If unregisterReceiver throws, for example because no receiver is registered, the
			// exception is printed and the field keeps its previous value.
			Platform.getInstance().getContext().unregisterReceiver(mNetWorkChangReceiver);
			mNetWorkChangReceiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
