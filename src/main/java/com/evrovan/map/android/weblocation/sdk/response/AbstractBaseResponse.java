package com.evrovan.map.android.weblocation.sdk.response;

// SKELETON
public class AbstractBaseResponse {
}
