/*
 * A HandlerThread that starts itself when constructed; the priority constructor also builds a
 * Handler on its looper, which getmHandler returns.
 */
package fox.core.view.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class JSBridgeThread extends HandlerThread{
    private Handler mHandler;


    public JSBridgeThread(String name) {
        super(name);
        start();

    }

    public JSBridgeThread(String name, int priority) {
        super(name, priority);
        start();
        // getLooper needs a started thread, hence start() comes first.
        mHandler = new Handler(getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };



    }

    public Handler getmHandler(){
        return mHandler;
    }
}
