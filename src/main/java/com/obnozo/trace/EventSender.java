/*
 * Posts event payloads to the log collector through the Volley-based HTTP client and, for batches,
 * deletes each row from the database once its send succeeds. sendEvent blocks its thread, polling
 * once a second, until the gateway address is non-empty, so it is only called from pool threads
 * here. A failed send leaves the row in place for a later flush.
 */
package com.obnozo.trace;

import android.content.Context;
import android.text.TextUtils;

import com.torlario.mobile.http.business.IBridgeCallback;
import com.torlario.mobile.http.client.YUHttpVolleyClient;
import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.entity.HttpResultData;

import fox.core.Platform;
import fox.core.preference.ConfigPreference;
import fox.core.exception.YUParamsException;
import fox.core.util.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

class EventSender{

    /**http地址*/
    static String sHttpAddress;
    /**事件追踪服务参数*/
    private static final String EVENT_URL_SUFFIX = "log/log-collector/t0001";
    /**
     * 事件追踪AppId
     */
    private static String sEventTraceAppId = "10000001";
    /**
     * 事件追踪ChannelId
     */
    private static final String CHANNEL_ID = "1001";

    static void init() {
        // The collector sits on the gateway (address_gateway_new, ending in "/"); sendEvent waits
        // until it is non-empty.
        sHttpAddress = ConfigPreference.getInstance().getString("address_gateway_new", "");
    }
    
    static void sendEvent(final Event event, final OnListenerSendEvent onListenerSendEvent) {
        // 校验
        while (TextUtils.isEmpty(sHttpAddress)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // ignore
            }
            init();
        }
        // 组装header信息
        String httpUrl = new StringBuilder(sHttpAddress).append(EVENT_URL_SUFFIX).toString();
        HashMap<String, String> header = new HashMap<>();
        header.put("appId", sEventTraceAppId);
        header.put("channelId", CHANNEL_ID);

        Context mContext = Platform.getInstance().getApplicationContext();
        // appVer joins the version name and the locally read version with a hyphen, e.g. "2.1.0"
        // and "15" give "2.1.0-15".
        String version = AppUtils.getVersionName(mContext);
        String bankVersion = AppUtils.readLocalVersion(mContext);
        // The timestamp header is the send time in milliseconds, not the event's capture time.
        long datetime = new Date().getTime();
        header.put("appVer", version + "-" + bankVersion);
        header.put("appLang", "zh-CN");
        header.put("platform", "android");
        header.put("timestamp", String.valueOf(datetime));
        header.put("consult", "");
        header.put("isEncrypt", "");
        // 组装入参数
        HttpInputData<String> httpInputData = new HttpInputData<>();
        httpInputData.setUrl(httpUrl);
        httpInputData.setHeader(header);
        // The body is the stored JSON string, sent unchanged with encryption flagged off.
        httpInputData.setParameter(event.eventData);
        httpInputData.setIsEncrypt("0");
        // 请求方式
        httpInputData.setMethod("POST");

        try {
            // The outcome arrives through the callbacks; a YUParamsException thrown while building
            // the request is also reported as a failure. The listener may be null.
            YUHttpVolleyClient.getInstance().sendHttpRequest(httpInputData, new IBridgeCallback() {
                @Override
                public void onProgress() {

                }

                @Override
                public void onSuccess(HttpResultData httpResultData) {
                    if (onListenerSendEvent != null) {
                        onListenerSendEvent.onSuccess();
                    }
                }

                @Override
                public void onError(HttpResultData httpResultData) {
                    if (onListenerSendEvent != null) {
                        onListenerSendEvent.onFail();
                    }
                }
            });
        } catch (YUParamsException e) {
            if (onListenerSendEvent != null) {
                onListenerSendEvent.onFail();
            }
        }
    }


    /**
     * Synchronized on the class, so batches do not interleave. Rows are removed only in the
     * success callback, so failed events remain for the next flush.
     */
    synchronized static void sendEvents(List<Event> events) {

        if (events == null || events.isEmpty()) {
            return;
        }
        for (final Event event : events) {
            sendEvent(event, new OnListenerSendEvent() {
                @Override
                public void onSuccess() {
                    EventDbDao.getInstance().remove(event);
                }

                @Override
                public void onFail() {
                    // ignore
                }
            });
        }
    }
}
