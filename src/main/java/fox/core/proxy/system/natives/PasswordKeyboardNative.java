/*
 * Accepts any action through INative but does nothing and never runs the callback.
 */
package fox.core.proxy.system.natives;

import fox.core.ICallback;
import fox.core.proxy.system.INative;

public class PasswordKeyboardNative implements INative {

    @Override
    public void call(String action, String param, ICallback callback) {
    }
}
