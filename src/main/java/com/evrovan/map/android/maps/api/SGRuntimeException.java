/*
 * Unchecked exception the SDK throws at runtime, for example when SGService is used before init.
 */
package com.evrovan.map.android.maps.api;

/**
 * 地图SDK 运行时才会抛出的异常
 */
public class SGRuntimeException extends RuntimeException {

    public SGRuntimeException() {
        super();
    }

    public SGRuntimeException(String message) {
        super(message);
    }
}
