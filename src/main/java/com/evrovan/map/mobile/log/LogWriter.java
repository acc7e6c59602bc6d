/*
 * Appends timestamped lines to named files under a logs directory on device storage. logIfEnabled
 * writes only while Global.debugMode is set, while logAlways writes regardless. Both stamp the
 * current time and go through writeLog, which formats the line and hands it to writeLogFile. The
 * directory is resolved on the first write and cached in a static field. Directory setup and
 * appending are synchronized on the class.
 */
package com.evrovan.map.mobile.log;

import android.os.Environment;

import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.utils.DateFormats;
import com.evrovan.map.mobile.utils.DeviceInfo2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class LogWriter {

    private static File logDir = null;

    public static final void logIfEnabled(String file, String log) {
        writeLog(file, log, System.currentTimeMillis(), true);
    }

    public static final void logAlways(String file, String log) {
        writeLog(file, log, System.currentTimeMillis(), false);
    }

    public static final void writeLog(String file, String log, long when, boolean onlyIfEnabled) {
        if (onlyIfEnabled && !Global.debugMode) {
            return;
        }
        StringBuilder buffer = new StringBuilder();
        // Each entry is the formatted time, four spaces, the message and a newline; for example,
        // message "start" becomes "<time>    start\n".
        buffer.append(DateFormats.formatMillis(new Date(when))).append("    ").append(log).append("\n");
        writeLogFile(file, buffer.toString());
    }

    public static final void writeLogFile(String file, String content) {
        // The directory is resolved only while logDir is still unset, and later writes reuse it.
        if (logDir == null) {
            initLogDir();
        }

        final File f = new File(logDir, file);
        // The file name may contain subfolders, so any missing parent directories are created
        // first. An IOException is printed and the append is still attempted.
        if (!f.exists()) {
            try {
                final File p = f.getParentFile();
                if (!p.exists()) {
                    p.mkdirs();
                }
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        appendToFile(f, content);
    }

    /**
     * Prefers a logs folder under the provider's directory. If that directory is null, it falls
     * back to a folder named by the provider's cache tag at the root of external storage.
     */
    private static synchronized void initLogDir() {
        File sdCardDir = DeviceInfo2.getProvider().getDirectory();
        if (sdCardDir != null) {
            logDir = new File(sdCardDir, "logs");
        } else {
            File topdir = new File(Environment.getExternalStorageDirectory(), DeviceInfo2.getProvider().getCacheTag());
            logDir = new File(topdir, "logs");
        }
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
    }

    private static synchronized void appendToFile(File f, String content) {
        FileWriter fw = null;
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            // Append mode keeps earlier entries. Any failure is printed rather than thrown, and
            // the writer is closed in finally.
            fw = new FileWriter(f, true);
            fw.write(content);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
