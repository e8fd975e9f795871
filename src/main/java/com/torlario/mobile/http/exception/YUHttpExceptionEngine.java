/*
 * Turns a Volley request failure into a YUHttpException holding a string code and a message.
 * handlerException picks a category code and message from the error's runtime type, then
 * handlerNetworkResponse settles the final pair. An HTTP response attached to the error overrides
 * the category; otherwise the category code is used with the error's own message, or the category
 * message when that is null.
 */
package com.torlario.mobile.http.exception;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RedirectError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Http 异常引擎
 */

public class YUHttpExceptionEngine {

    /**
     * Branch order matters only where types are related; the first matching instanceof wins.
     */
    public static YUHttpException handlerException(VolleyError e) {
        if (e instanceof ServerError) {
            return handlerNetworkResponse(e, YUHttpErrorCode.SERVER_ERROR, YUHttpErrorCode.SERVER_ERROR_MSG);
        }
        else if (e instanceof AuthFailureError) {
            return handlerNetworkResponse(e, YUHttpErrorCode.AUTH_ERROR, YUHttpErrorCode.AUTH_ERROR_MSG);
        }
        else if (e instanceof ParseError) {
            return handlerNetworkResponse(e, YUHttpErrorCode.PARSE_ERROR, YUHttpErrorCode.PARSE_ERROR_MSG);
        }
        else if(e instanceof RedirectError){
            return handlerNetworkResponse(e, YUHttpErrorCode.REDIRECT_ERROR, YUHttpErrorCode.REDIRECT_ERROR_MSG);
        }
        else if (e instanceof TimeoutError) {
            return handlerNetworkResponse(e, YUHttpErrorCode.TIME_OUT_ERROR, YUHttpErrorCode.TIME_OUT_ERROR_MSG);
        } else if (e instanceof NoConnectionError) {
            return handlerNetworkResponse(e, YUHttpErrorCode.NETWORK_ERROR, YUHttpErrorCode.NETWORK_ERROR);
        }
        else if (e instanceof NetworkError) {
            return handlerNetworkResponse(e, YUHttpErrorCode.NETWORK_ERROR, YUHttpErrorCode.NETWORK_ERROR_MSG);
        }
        else{
            return handlerNetworkResponse(e, YUHttpErrorCode.UNKNOW_ERROR, YUHttpErrorCode.UNKNOW_ERROR_MSG);
        }
    }

    private static YUHttpException handlerNetworkResponse(VolleyError e, String defaultSysErrorCode, String defaultSysErrorMessage) {
        // With a response, the HTTP status becomes the code and the raw body, decoded with the
        // platform default charset, the message; e.g. a 503 reply yields code "503" whatever
        // category was passed in.
        if (e.networkResponse != null) {
            int networkRspCode = e.networkResponse.statusCode;
            //数据
            String data = new String(e.networkResponse.data);
            return new YUHttpException(String.valueOf(networkRspCode), data);
        } else {
            // Without a response, only the category code is kept, e.g. a TimeoutError with a null
            // message gives "50408" and "TIME OUT".
            String errorMsg = e.getMessage() != null ? e.getMessage() : defaultSysErrorMessage;
            return new YUHttpException(defaultSysErrorCode, errorMsg);
        }
    }
}
