/*
 * Broadcast receiver that turns a network change into a NET_CHANGE event on YUEventBus. On each
 * broadcast it reads the current type from NetworkUtil and maps it to a status code in a JSON
 * object. It then posts a listener that hands that object to the event callback as a success.
 */
package fox.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fox.core.event.EventObject;
import fox.core.event.IEventListener;
import fox.core.event.YUEventBus;
import fox.core.event.YUEventType;
import fox.core.util.LogHelper;
import fox.core.util.NetworkUtil;

import org.json.JSONObject;

/**
 * 网络状态Receiverer
 *
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
	private final Class TAG = NetworkConnectChangedReceiver.class;

	private final int NET_UNKNOWN = 0;
	private final int NET_NONE = 1;
	private final int NET_MOBILE = 2;
	private final int NET_WIFI = 3;
	private final int NET_OTHER = 4;

	@Override
	public void onReceive(Context context, Intent intent) {
		int netType = NetworkUtil.getNetType(context);
		// Declared final because the anonymous listener below captures it.
		final JSONObject netJsonObject = new JSONObject();
		LogHelper.info(TAG, " net change nettype " + netType);
		try {
			// NetworkUtil的网络类型映射为对外的状态值
			switch (netType) {
				case 0:
					netJsonObject.put("status", NET_UNKNOWN);
					break;
				case 1:
					netJsonObject.put("status", NET_NONE);
					break;
				case 2:
					netJsonObject.put("status", NET_WIFI);
					break;
				case 5:
				case 6:
				case 7:
					netJsonObject.put("status", NET_MOBILE);
					break;
				default:
					netJsonObject.put("status", NET_OTHER);
					break;
			}

			YUEventBus.getInstance().postEvent(YUEventType.NET_CHANGE,
					new IEventListener() {
						@Override
						public void onEventHandler(EventObject event,
								ICallback callback) {
							callback.run(ICallback.SUCCESS, ICallback.SUCCESSMSG, netJsonObject);
						}
					});

			LogHelper.info(TAG, "net changed " + netJsonObject.toString());
		} catch (Exception e) {
			e.getMessage();
		}
	}

}
