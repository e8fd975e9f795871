/*
 * Receives the outcome of a ResultFragment launch, keyed by the launched intent's data URI, or an
 * error text.
 */
package fox.core.proxy.resultfragment;

import android.content.Intent;

public interface ResultCallBack {

    void onActivityResult(String routerOpenUri ,int requestCode, int resultCode, Intent data);
    void onError(String routerOpenUri,String error);
}
