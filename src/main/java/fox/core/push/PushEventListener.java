/*
 * Pairs an event type with an ICallback; its onCallBack does nothing with the message it receives.
 */
package fox.core.push;

import fox.core.ICallback;
import fox.core.util.IEventListener;

public class PushEventListener implements IEventListener {

    public String type;

    public ICallback iCallBack;

    public PushEventListener(String type, ICallback iCallBack) {
        this.type = type;
        this.iCallBack = iCallBack;
    }

    @Override
    public void onCallBack(String msg) {

    }
}
