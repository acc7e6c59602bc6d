/*
 * Shared settings for dwarf transfers: both netty switches off, an 8000 ms connection check,
 * UTF-8, a 1024-byte socket response buffer, and one shared cached thread pool and Gson instance.
 */
package com.evrovan.xiaop_android.dwarf;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DwarfContants {

    //是否采用netty上传
    public static final boolean IS_NETTY_UPLOAD = false;

    //是否采用netty zerocopy上传
    public static final boolean IS_NETTY_ZERO_COPY = false;

    public static final int DEFAULT_TIME_CONNECT_CHECK = 8000;//默认连接检测时间(单位毫秒)
    public static final String CODE_FORMAT = "UTF-8";
    public static final int BUFFER_SIZE_SOCKET_RESPONSE = 1024;//socket响应缓冲区大小
    public static final ExecutorService CACHED_EXECUTOR = Executors.newCachedThreadPool();
    public static final Gson GSON = new Gson();

}
