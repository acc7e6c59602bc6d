package com.peltatra.plog.core;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.peltatra.plog.upload.UploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * PLogManager 的实现：日志按天写入 logDir/yyyy-MM-dd.log（每天不超过 fileSizeLimitDay MB，磁盘剩余不足时不写），
 * 初始化时删除过期的日志；上传时把日志文件打包成 &lt;key&gt;-&lt;时间&gt;-up.zip 交给 UploadListener。
 */
final class PLogManagerImpl implements PLogManager {
    private static final String LOG_SUFFIX = ".log";
    private static final String[] LEVELS = {"V", "D", "I", "W", "E"};
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final PLog.Config mConfig;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile String mKey;

    PLogManagerImpl(PLog.Config config) {
        mConfig = config;
        mKey = config.cipherKey;
        mConfig.logDir.mkdirs();
        mExecutor.execute(this::deleteOverdueLogs);
    }

    void modifyKey(String key) {
        mKey = key;
    }

    @Override
    public void v(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args) {
        print(0, tagTemplate, format(logTemplate, args));
    }

    @Override
    public void d(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args) {
        print(1, tagTemplate, format(logTemplate, args));
    }

    @Override
    public void i(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args) {
        print(2, tagTemplate, format(logTemplate, args));
    }

    @Override
    public void w(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args) {
        print(3, tagTemplate, format(logTemplate, args));
    }

    @Override
    public void e(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args) {
        print(4, tagTemplate, format(logTemplate, args));
    }

    @Override
    public void print(@NonNull String tagTemplate, @NonNull String logTemplate, @Nullable Object... args) {
        print(1, tagTemplate, format(logTemplate, args));
    }

    @Override
    public void print(@NonNull String tagTemplate, @NonNull Object object) {
        print(1, tagTemplate, String.valueOf(object));
    }

    @Override
    public void print(int level, @NonNull String tag, @NonNull String content) {
        PLogPrint.print(level, tag, content);
    }

    @Override
    public void d(@NonNull String tagTemplate, @NonNull Object o) {
        print(1, tagTemplate, String.valueOf(o));
    }

    @Override
    public void e(@Nullable Throwable throwable, @NonNull String tagTemplate, @Nullable String logTemplate, @Nullable Object... args) {
        String msg = logTemplate == null ? "" : format(logTemplate, args);
        if (throwable != null) {
            msg = msg + "\n" + Log.getStackTraceString(throwable);
        }
        print(4, tagTemplate, msg);
    }

    @Override
    public void record(int level, @NonNull String tag, @NonNull String content) {
        final long time = System.currentTimeMillis();
        mExecutor.execute(() -> write(level, tag, content, time));
    }

    @Override
    public void recordSync(int level, @NonNull String tag, @NonNull String content) {
        write(level, tag, content, System.currentTimeMillis());
    }

    @Override
    public void upload(@Nullable UploadListener listener) {
        mExecutor.execute(() -> {
            List<File> files = new ArrayList<>();
            try {
                File zip = packLogs();
                if (zip != null) {
                    files.add(zip);
                }
            } catch (IOException e) {
                PLogPrint.e("PLog", "pack logs failed: " + e);
            }
            if (listener != null) {
                mMainHandler.post(() -> listener.upload(files));
            }
        });
    }

    private static String format(String template, Object... args) {
        if (args == null || args.length == 0) {
            return template;
        }
        try {
            return String.format(Locale.US, template, args);
        } catch (Exception e) {
            return template;
        }
    }

    private synchronized void write(int level, String tag, String content, long time) {
        if (level < mConfig.recordDebugLevel) {
            return;
        }
        File dir = mConfig.logDir;
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // 最坏情况（磁盘满）下不影响 APP 执行：不再写入
        if (dir.getUsableSpace() < PLogConstant.MIN_SDCARD_FREE_SPACE_MB * PLogConstant.FORMAT_MB) {
            return;
        }
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time)) + LOG_SUFFIX);
        if (file.length() >= (long) mConfig.fileSizeLimitDay * PLogConstant.FORMAT_MB) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time))
                + PLogConstant.FIELD_SEPERATOR + LEVELS[Math.max(0, Math.min(4, level))]
                + PLogConstant.FIELD_SEPERATOR + tag + PLogConstant.FIELD_SEPERATOR + content + "\n";
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), UTF8)) {
            writer.write(line);
        } catch (IOException e) {
            PLogPrint.e("PLog", "record failed: " + e);
        }
    }

    private File[] logFiles() {
        File[] files = mConfig.logDir.listFiles((d, name) -> name.endsWith(LOG_SUFFIX));
        return files == null ? new File[0] : files;
    }

    private void deleteOverdueLogs() {
        long deadline = System.currentTimeMillis() - mConfig.overdueDay * PLogConstant.FORMAT_DAY_MS;
        for (File file : logFiles()) {
            if (file.lastModified() < deadline) {
                file.delete();
            }
        }
    }

    /**
     * 把所有日志文件打包；已打包的往日日志删除，当天的继续写入。无日志时返回 null
     */
    private synchronized File packLogs() throws IOException {
        File[] logs = logFiles();
        if (logs.length == 0) {
            return null;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + LOG_SUFFIX;
        String stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File zip = new File(mConfig.logDir, mKey + "-" + stamp + PLogConstant.UP + PLogConstant.ZIP);
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File log : logs) {
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                out.closeEntry();
            }
        }
        for (File log : logs) {
            if (!today.equals(log.getName())) {
                log.delete();
            }
        }
        return zip;
    }
}
