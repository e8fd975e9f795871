/*
 * Carries a device's push registration details. toJsonObject writes only id, appid, appkey and
 * clientid, so systemName and token stay out of the JSON. A JSONException is printed, and the
 * partly filled object is still returned.
 */
package fox.core.push.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoBean {

    /**
     * 推送平台的ID
     */
    public String id;

    /**
     * cid
     */
    public String clientid;

    public String appid;

    public String systemName;

    public String appkey;

    public String token;

    public Object toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("appid", appid);
            object.put("appkey", appkey);
            object.put("clientid", clientid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
