package com.evrovan.map.mobile.filelog;

import com.evrovan.map.mobile.common.Global;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends log lines to a file, when the SDK's logging is on (Global.logEnabled).
 */
public class FileLogger {

    public static void logIfEnabled(String filePath, String line) {
        if (!Global.logEnabled || filePath == null) {
            return;
        }
        File file = new File(filePath);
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
