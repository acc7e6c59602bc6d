package com.evrovan.map.mobile.logging;

import com.evrovan.map.mobile.utils.DeviceInfo2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends log lines to a file in the SDK's data directory.
 */
public class FileLogger {

    /**
     * fileName is relative to the SDK's data directory; nothing is written before that is known.
     */
    public static void logAlways(String fileName, String line) {
        if (DeviceInfo2.getProvider() == null || DeviceInfo2.getProvider().getDirectory() == null) {
            return;
        }
        append(new File(DeviceInfo2.getProvider().getDirectory(), fileName), line);
    }

    static void append(File file, String line) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(line);
            w.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
