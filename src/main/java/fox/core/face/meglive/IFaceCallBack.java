/*
 * Receives the outcome of a face liveness run: success with code, error with code, or cancel.
 */
package fox.core.face.meglive;

public interface IFaceCallBack {
    public void onSuccess(String code,String msg);
    public void onError(String code,String msg);
    public void onCancel();
}
