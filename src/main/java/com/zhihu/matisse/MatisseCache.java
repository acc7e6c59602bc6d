/*
 * Keeps a process-wide map from an original image Uri to the file path of its edited copy, so
 * callers can swap in the edited image while it still exists on disk. Writes to the map are
 * synchronized on the map itself.
 */
package com.zhihu.matisse;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.wellevio.hutils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class MatisseCache {

    private static Map<Uri, String> imgEditMap = new HashMap<>();

    public static void putImgEdit(@NonNull Uri item, @NonNull String file) {
        synchronized (imgEditMap) {
            imgEditMap.remove(item);
            imgEditMap.put(item, file);
        }
    }

    public static String getImgEdit(@NonNull Uri item) {
        return imgEditMap.get(item);
    }

    public static Uri getImgRealUri(@NonNull Uri item) {
        String file = getImgEdit(item);
        // Falls back to the original Uri when no edit is recorded or FileUtils reports the
        // recorded file missing.
        if (FileUtils.isFileExist(file, true)) {
            return Uri.fromFile(new File(file));
        }
        return item;
    }

    public static void removeImgEdit(@NonNull Uri item) {
        synchronized (imgEditMap) {
            imgEditMap.remove(item);
        }
    }

    public static void clearImgEdit() {
        synchronized (imgEditMap) {
            imgEditMap.clear();
        }
    }
}
