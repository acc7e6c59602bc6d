package com.evrovan.plus.util;

import java.io.Closeable;

public class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // 关闭失败时忽略
            }
        }
    }
}
