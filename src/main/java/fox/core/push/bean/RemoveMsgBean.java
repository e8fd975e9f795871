/*
 * Wraps a single success flag, which toString renders as JSON through GsonHelper.
 */
package fox.core.push.bean;

import fox.core.util.GsonHelper;

public class RemoveMsgBean {

    public boolean result;

    public RemoveMsgBean(boolean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }
}
