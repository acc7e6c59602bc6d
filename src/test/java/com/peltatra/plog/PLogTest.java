package com.peltatra.plog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovan.xiaop_android.log.Logger;
import com.peltatra.plog.core.PLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The log facade — the app's Logger records through PLog into day files, and the feedback
 * page's upload gets them packed in one archive named with the user's key.
 */
@RunWith(RobolectricTestRunner.class)
public class PLogTest {

    @Test
    public void recordedLinesComeBackPackedForUpload() throws Exception {
        Logger.setSaveLog(true);
        Logger.recordSync("Feedback", "sync line");
        Logger.record("Feedback", "async line");

        List<File> files = new CopyOnWriteArrayList<>();
        PLog.modifyNewKey("u1-xiaoP");
        PLog.upload(files::addAll);
        long end = System.currentTimeMillis() + 5000;
        while (files.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, files.size());
        File zip = files.get(0);
        assertTrue(zip.getName().startsWith("u1-xiaoP-") && zip.getName().endsWith("-up.zip"));
        assertEquals(new File(Logger.path), zip.getParentFile());

        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                text.append(out.toString("UTF-8"));
            }
        }
        assertTrue(text.toString(), text.indexOf("Feedback sync line") > 0);
        assertTrue(text.toString(), text.indexOf("Feedback async line") > 0);
    }
}
