package fox.core.finger;

/**
 * 指纹识别 回调
 */
public interface IFingerCallBack {
    /**
     * 成功
     */
    void onSuccess(String code,String msg);

    /**
     * 失败
     */
    void onFaild(String code,String msg);
}
