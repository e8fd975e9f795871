/* Stand-in for the Udesk chat screen (the Udesk SDK is not served; a customer-service back end is not rebuilt): a plain screen naming the session it was opened for. */
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;

public class UdeskChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("Customer service\n" + UdeskSDKManager.getInstance().getDomain(this)
                + "\n(no chat service on this device)");
        setContentView(view);
    }
}
