package fox.core.face.meglive.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 人脸服务的请求: 取 biz_token 和上传活体数据, 都是 multipart/form-data 的 POST
 */
public class HttpRequestManager {
    private static HttpRequestManager instance;
    private RequestQueue requestQueue;

    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    private synchronized RequestQueue queue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * @param livenessType 活体类型, 1 为动作活体
     * @param imageRef     比对用的参考图片, 可为空
     */
    public void getBizToken(Context context, String url, String sign, String signVersion, String bizNo,
                            int livenessType, String idcardName, String idcardNumber, String comparisonType,
                            byte[] imageRef, HttpRequestCallBack callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sign", sign);
        params.put("sign_version", signVersion);
        params.put("liveness_type", String.valueOf(livenessType));
        params.put("biz_no", bizNo);
        params.put("idcard_name", idcardName);
        params.put("idcard_number", idcardNumber);
        params.put("comparison_type", comparisonType);
        if (imageRef != null) {
            params.put("image_ref1", imageRef);
        }
        queue(context).add(new MultipartRequest(url, params, callback));
    }

    public void verify(Context context, String url, String sign, String signVersion, String bizToken,
                       byte[] megliveData, HttpRequestCallBack callback) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sign", sign);
        params.put("sign_version", signVersion);
        params.put("biz_token", bizToken);
        params.put("meglive_data", megliveData);
        queue(context).add(new MultipartRequest(url, params, callback));
    }

    /**
     * 文本字段和文件字段(byte[])组成的 multipart 请求
     */
    private static class MultipartRequest extends Request<String> {
        private final String boundary = "----Fox" + UUID.randomUUID().toString().replace("-", "");
        private final Map<String, Object> params;
        private final HttpRequestCallBack callback;

        MultipartRequest(String url, Map<String, Object> params, HttpRequestCallBack callback) {
            super(Method.POST, url, error -> {
                NetworkResponse response = error.networkResponse;
                callback.onFailure(response == null ? -1 : response.statusCode,
                        response == null ? String.valueOf(error.getMessage()).getBytes() : response.data);
            });
            this.params = params;
            this.callback = callback;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    if (param.getValue() == null) {
                        continue;
                    }
                    StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                            .append("Content-Disposition: form-data; name=\"").append(param.getKey()).append('"');
                    if (param.getValue() instanceof byte[]) {
                        head.append("; filename=\"").append(param.getKey()).append("\"\r\n")
                                .append("Content-Type: application/octet-stream");
                    }
                    head.append("\r\n\r\n");
                    body.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    body.write(param.getValue() instanceof byte[] ? (byte[]) param.getValue()
                            : param.getValue().toString().getBytes(StandardCharsets.UTF_8));
                    body.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new AuthFailureError(e.getMessage());
            }
            return body.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(new String(response.data, StandardCharsets.UTF_8),
                    HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            callback.onSuccess(response);
        }
    }
}
