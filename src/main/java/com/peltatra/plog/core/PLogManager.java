/*
 * Contract for the log core, package-private so only this package's classes see it. The level
 * methods and print take a tag template and a message template with optional arguments. Other
 * overloads accept a plain object, or a numeric level with a finished tag and content. The
 * Throwable form of e also allows a null message template. record and recordSync share one
 * signature and differ only in whether storing is asynchronous, while upload takes an optional
 * listener.
 */
package com.peltatra.plog.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltatra.plog.upload.UploadListener;

/**
 * 记录原则：
 * <p/>
 * 1. 错误日志不能丢失
 * 2. 进程或者应用奔溃时未同步日志不能丢失
 * 3. 进程或者应用奔溃时需要保持文件完整性
 * 4. 长时间日志要尽可能多的保存
 * 5. 最坏情况下(例如磁盘满的情况下) 不能影响APP执行
 * 6. 移动端到服务端的日志传送
 * <p/>
 * <p/>
 */

interface PLogManager {

    /**
     * 打印普通日志
     */
    void v(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args);

    void d(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args);

    void i(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args);

    void w(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args);

    void e(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args);

    /**
     * 打印普通日志
     */
    void print(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args);

    void print(@NonNull String tagTemplate, @NonNull Object object);

    /**
     * Same parameters as PLogPrint.print: level first, then tag and content.
     */
    void print(int level, @NonNull String tag, @NonNull final String content);


    void d(@NonNull String tagTemplate, @NonNull Object o);


    /**
     * 打印异常日志
     */

    void e(@Nullable Throwable throwable, @NonNull String tagTemplate, @Nullable String logTemplate, @Nullable Object... args);


    /**
     * 异步存储日志
     */
    void record(int level, @NonNull String tag, @NonNull final String content);

    /**
     * 同步存储日志
     */
    void recordSync(int level, @NonNull String tag, @NonNull final String content);

    /**
     *  上传日志
     */
    void upload(@Nullable UploadListener listener);

}
