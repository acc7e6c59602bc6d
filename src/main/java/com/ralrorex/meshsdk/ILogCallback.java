package com.ralrorex.meshsdk;

public interface ILogCallback {
    void logD(String tag, String message);

    void logI(String tag, String message);

    void logE(String tag, String message, Throwable e);
}
