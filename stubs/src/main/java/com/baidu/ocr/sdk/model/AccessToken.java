/* Stand-in for the Baidu OCR access token (the Baidu OCR SDK is not served); the token service never grants one here. */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
