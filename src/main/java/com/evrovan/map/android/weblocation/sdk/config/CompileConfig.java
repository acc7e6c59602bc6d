package com.evrovan.map.android.weblocation.sdk.config;

// SKELETON
public class CompileConfig {
}
