package com.evrovan.speech.sogocommon.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /** Writes (or appends) data to path/name, creating the directory. */
    public static boolean writeByteArray2SDCard(String path, String name, byte[] data, boolean append) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name), append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtils", "write " + name + ": " + e);
            return false;
        }
    }
}
