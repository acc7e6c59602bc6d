package com.evrovan.map.android.weblocation.sdk.httpclient;

// SKELETON
public interface HttpClient {
}
