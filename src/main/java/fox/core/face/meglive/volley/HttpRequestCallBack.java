package fox.core.face.meglive.volley;

/**
 * http 请求结果回调
 */
public interface HttpRequestCallBack {

    /**
     * 操作成功回调
     * @param responseBody
     */
    void onSuccess(String responseBody);

    /**
     * 操作失败 回调
     * @param statusCode
     * @param responseBody
     */
    void onFailure(int statusCode, byte[] responseBody);
}
