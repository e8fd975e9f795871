/*
 * Describes one subscription from the page: event name, callback id, payload, the native callback
 * and a global flag. Equality and hashing use only eventName, so two subscriptions with the same
 * name but different callback ids count as equal in sets or as map keys.
 */
package fox.core.event;

import fox.core.ICallback;

import java.util.Objects;

import org.json.JSONObject;

public class EventObject {
    /**
     * 是否是全局事件 1--全局事件 0--局部
     */
    private String isGlobel="1";
    /**
     * 事件名称
     */
    private String eventName;
    /**
     * 回调函数名称
     */
    private String callbackid;
    /**
     * transient keeps the native callback out of Java serialization; only the plain fields travel.
     */
    private transient ICallback callback;
    /**
     * 参数信息
     */
    private JSONObject data;

    public String getIsGlobel() {
        return isGlobel;
    }

    public void setIsGlobel(String isGlobel) {
        this.isGlobel = isGlobel;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getCallbackid() {
        return callbackid;
    }

    public void setCallbackid(String callbackid) {
        this.callbackid = callbackid;
    }

    public ICallback getCallback() {
        return callback;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the stored JSONObject typed as Object, so callers must cast to use it as JSON.
     */
    public Object getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EventObject that = (EventObject) o;
        // eventName must be set before comparing, or this call throws NullPointerException.
        return eventName.equals(that.eventName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(eventName);
    }
}
