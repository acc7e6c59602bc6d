package com.peltatra.plog.core;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peltatra.plog.upload.UploadListener;

import java.io.File;

/**
 * 日志库入口：init 之后，record/recordSync 把日志按天写入 logDir 下的文件，upload 把日志打包交给调用方上传。
 */
public final class PLog {

    private static volatile PLogManager sManager;

    private PLog() {
    }

    public static void init(@NonNull Config config) {
        PLogPrint.setDebugLevel(config.logcatDebugLevel);
        sManager = new PLogManagerImpl(config);
    }

    private static PLogManager manager() {
        PLogManager manager = sManager;
        if (manager == null) {
            throw new IllegalStateException("PLog.init() must be called first");
        }
        return manager;
    }

    /**
     * 异步存储日志（info 级别）
     */
    public static void record(@NonNull String tag, @NonNull String content) {
        manager().record(2, tag, content);
    }

    /**
     * 同步存储日志（info 级别）
     */
    public static void recordSync(@NonNull String tag, @NonNull String content) {
        manager().recordSync(2, tag, content);
    }

    /**
     * 更换上传包使用的 key（上传包以它命名）
     */
    public static void modifyNewKey(@NonNull String key) {
        ((PLogManagerImpl) manager()).modifyKey(key);
    }

    public static void upload(@Nullable UploadListener listener) {
        manager().upload(listener);
    }

    /**
     * 配置
     */
    public static final class Config {
        final Application application;
        final File logDir;
        final int logcatDebugLevel;
        final int recordDebugLevel;
        final int fileSizeLimitDay;
        final int overdueDay;
        final String cipherKey;

        private Config(Builder builder) {
            application = builder.application;
            logDir = builder.logDir != null ? new File(builder.logDir)
                    : new File(application.getFilesDir(), PLogConstant.LOG_DIR);
            logcatDebugLevel = builder.logcatDebugLevel;
            recordDebugLevel = builder.recordDebugLevel;
            fileSizeLimitDay = builder.fileSizeLimitDay;
            overdueDay = builder.overdueDay;
            cipherKey = builder.cipherKey;
        }

        public static final class Builder {
            private final Application application;
            private String logDir;
            private int logcatDebugLevel = 1;
            private int recordDebugLevel = 1;
            private int fileSizeLimitDay = 15;
            private int overdueDay = 3;
            private String cipherKey = "";

            public Builder(@NonNull Application application) {
                this.application = application;
            }

            /** 日志目录 */
            public Builder logDir(String logDir) {
                this.logDir = logDir;
                return this;
            }

            /** logcat 输出的最低级别（0=verbose ... 4=error） */
            public Builder logcatDebugLevel(int level) {
                this.logcatDebugLevel = level;
                return this;
            }

            /** 写入文件的最低级别 */
            public Builder recordDebugLevel(int level) {
                this.recordDebugLevel = level;
                return this;
            }

            /** 每天日志文件的大小上限（MB） */
            public Builder fileSizeLimitDay(int mb) {
                this.fileSizeLimitDay = mb;
                return this;
            }

            /** 日志保留天数，超过的在初始化时删除 */
            public Builder overdueDay(int day) {
                this.overdueDay = day;
                return this;
            }

            /** 上传包使用的 key */
            public Builder cipherKey(String key) {
                this.cipherKey = key;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
