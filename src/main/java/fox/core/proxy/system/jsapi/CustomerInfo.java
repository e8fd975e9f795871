/*
 * Starts the customer service SDK from a JSON parameter string for a script call. Six fields
 * (sdkToken, customerToken, type, domain, appId, appkey) must be non-empty, or the call ends with
 * the parameter-null error code. The remaining profile fields are optional and go into two maps,
 * one of SDK extras and one of form fields keyed by fixed field IDs. CustomerManage.initService
 * then runs and success "0" is reported.
 */
package fox.core.proxy.system.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.core.customer.service.CustomerManage;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.exception.YUExceptionCode;
import fox.core.util.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * customer相关信息
 */
public class CustomerInfo {

	public static void startService(String params, ICallback callback) {
		try {
			Context applicationContext = Platform.getInstance().getApplicationBaseContext();
			JSONObject data = new JSONObject(params);
			String sdkToken = JSONUtil.getString(data, "sdkToken");
			String customerToken = JSONUtil.getString(data, "customerToken");
			String type = JSONUtil.getString(data, "type");
			String domain = JSONUtil.getString(data, "domain");
			String appId = JSONUtil.getString(data, "appId");
			// The JSON key is lowercase "appkey", unlike the camelCase of the other keys.
			String appKey = JSONUtil.getString(data, "appkey");

			if (TextUtils.isEmpty(customerToken) || TextUtils.isEmpty(sdkToken)
					|| TextUtils.isEmpty(type) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)
					|| TextUtils.isEmpty(appKey)) {
				callback.run(YUExceptionCode.YU_ALIYUN_PARAM_NULL.getErrorCode(), YUExceptionCode.YU_ALIYUN_PARAM_NULL.getMessage(), "");
				return;
			}
			String realName = JSONUtil.getString(data, "realName");
			String mobilePhone = JSONUtil.getString(data, "mobilePhone");
			String accountName = JSONUtil.getString(data, "accountName");
			String oneLevelBranchName = JSONUtil.getString(data, "oneLevelBranchName");
			String twoLevelBranchName = JSONUtil.getString(data, "twoLevelBranchName");
			String threeLevelBranchName = JSONUtil.getString(data, "threeLevelBranchName");
			String oneLevelBelongBranchName = JSONUtil.getString(data, "oneLevelBelongBranchName");
			String twoLevelBelongBranchName = JSONUtil.getString(data, "twoLevelBelongBranchName");
			String provinceName = JSONUtil.getString(data, "provinceName");
			// The extras carry both tokens and realName under snake_case keys.
			Map<String, String> customerSdkExtras = new HashMap<>();      //扩展信息
			customerSdkExtras.put("sdk_token", sdkToken);
			customerSdkExtras.put("customer_token", customerToken);
			customerSdkExtras.put("nick_name", realName);

			// The keys are fixed form field identifiers, used exactly as given. Each optional
			// profile value is stored as JSONUtil returned it, so an absent key is passed on the
			// same way.
			Map<String, String> groupsMap = new HashMap<>();
			groupsMap.put("TextField_209334", realName);
			groupsMap.put("TextField_209344", mobilePhone);
			groupsMap.put("TextField_209324", accountName);
			groupsMap.put("TextField_209354", oneLevelBranchName);
			groupsMap.put("TextField_209364", twoLevelBranchName);
			groupsMap.put("TextField_209374", threeLevelBranchName);

			groupsMap.put("TextField_209384", oneLevelBelongBranchName);
			groupsMap.put("TextField_209404", twoLevelBelongBranchName);
			groupsMap.put("TextField_209414", provinceName);


			CustomerManage.initService(applicationContext, sdkToken, customerToken, type, domain, appId, appKey, customerSdkExtras, groupsMap);
			callback.run("0", "customer initService success", "");
			return;
		} catch (Exception e) {
			// Malformed JSON, or any exception thrown from initService, is reported as "2" with
			// the exception message.
			callback.run("2", e.getMessage(), "");
			return;
		}

	}
}
