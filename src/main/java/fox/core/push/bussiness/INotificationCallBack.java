/*
 * Receives an outcome as code, message and data strings, for success or failure.
 */
package fox.core.push.bussiness;

public interface INotificationCallBack {

    void onSuccess(String code,String message, String data);

    void onFaild(String code, String message, String data);
}
