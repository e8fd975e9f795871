/* Stand-in for the iFlytek engine init listener (the iFlytek SDK is not served). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
