package com.evrovan.map.android.weblocation.sdk.request;

// SKELETON
public class Request {
}
