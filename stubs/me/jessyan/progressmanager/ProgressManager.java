// Stand-in for the ProgressManager library (me.jessyan:progressmanager, not on Maven Central):
// keeps the progress listeners registered per request URL.
package me.jessyan.progressmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProgressManager {
    private static final ProgressManager INSTANCE = new ProgressManager();

    private final Map<String, List<ProgressListener>> requestListeners = new ConcurrentHashMap<>();

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        return INSTANCE;
    }

    /** Listens to the upload progress of requests to url. */
    public void addRequestListener(String url, ProgressListener listener) {
        requestListeners.computeIfAbsent(url, k -> new ArrayList<>()).add(listener);
    }
}
