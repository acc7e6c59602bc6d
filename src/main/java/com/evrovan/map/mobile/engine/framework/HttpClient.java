package com.evrovan.map.mobile.engine.framework;

// SKELETON
public interface HttpClient {
}
