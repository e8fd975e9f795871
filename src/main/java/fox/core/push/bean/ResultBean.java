/*
 * Success flag plus the notification id as text, serialized into callback data; failures carry an
 * empty id.
 */
package fox.core.push.bean;

import fox.core.util.GsonHelper;

public class ResultBean {

    public boolean result;
    public String notificationId;

    public ResultBean(boolean result, String notificationId) {
        this.result = result;
        this.notificationId = notificationId;
    }

    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }

}
