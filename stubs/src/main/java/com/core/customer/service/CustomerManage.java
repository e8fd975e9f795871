/* Stand-in for the customer-service launcher library (not served): it stores the Udesk session settings and opens the Udesk chat screen stand-in. */
package com.core.customer.service;

import android.content.Context;
import android.content.Intent;

import cn.udesk.UdeskSDKManager;
import cn.udesk.activity.UdeskChatActivity;

import java.util.Map;

public class CustomerManage {

    public static void initService(Context context, String sdkToken, String customerToken, String type, String domain,
                                   String appId, String appKey, Map<String, String> extras, Map<String, String> groups) {
        UdeskSDKManager.getInstance().saveSettings(context, domain, appKey, appId, sdkToken);
        Intent intent = new Intent(context, UdeskChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
