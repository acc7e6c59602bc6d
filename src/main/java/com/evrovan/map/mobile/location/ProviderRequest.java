package com.evrovan.map.mobile.location;

/**
 * One listener's request as a provider sees it; fixes for it carry its token.
 */
public class ProviderRequest {
    private final int token;
    private final int interval;
    private final float minDist;

    ProviderRequest(int token, int interval, float minDist) {
        this.token = token;
        this.interval = interval;
        this.minDist = minDist;
    }

    public int getToken() {
        return token;
    }

    public int getInterval() {
        return interval;
    }

    public float getMinDist() {
        return minDist;
    }
}
