/*
 * Receives request outcomes: success or error, each with an HttpResultData, plus a progress signal
 * that carries no data.
 */
package com.torlario.mobile.http.business;

import com.torlario.mobile.http.entity.HttpResultData;

public interface IBridgeCallback {
	void onSuccess(HttpResultData result);
	void onError(HttpResultData result);
	void onProgress();
}
