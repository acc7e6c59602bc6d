package com.evrovan.map.android.weblocation.sdk.httpclient;

// SKELETON
public class HttpClientProgressDelegate {
}
