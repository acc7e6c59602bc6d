package com.evrovan.map.mobile.locate;

/**
 * Reply of the location HTTP provider: status code and body.
 */
public class IHttpResponse {
    private final int responseCode;
    private final byte[] body;

    public IHttpResponse(int responseCode, byte[] body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getBody() {
        return body;
    }
}
