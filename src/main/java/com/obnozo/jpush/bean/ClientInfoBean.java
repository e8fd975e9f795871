/*
 * Holds a push client's identifiers and turns id, appid, appkey and clientid into an org.json
 * object; token and systemName are not written by toJsonObject.
 */
package com.obnozo.jpush.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoBean {

    public String id;
    public String appid;
	public String appkey;
	public String clientid;

	public String token;
    public String systemName;

	public Object toJsonObject() {
		JSONObject jsonObj = new JSONObject();
		try {
            jsonObj.put("id", id);
			jsonObj.put("appid", appid);
			jsonObj.put("appkey", appkey);
			jsonObj.put("clientid", clientid);

		} catch (JSONException e) {
			// A JSONException is only printed, so the object is still returned with whatever keys
			// were put before the failure.
			e.printStackTrace();
		}
		return jsonObj;
	}
}
