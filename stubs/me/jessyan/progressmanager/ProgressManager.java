// Stand-in for the ProgressManager library (me.jessyan:progressmanager, not on Maven Central):
// keeps the progress listeners registered per request URL and, on a client built with(), tells
// them when a request to that URL fails.
package me.jessyan.progressmanager;

import java.io.IOException;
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

    /** Watches the requests of clients built from builder. */
    public okhttp3.OkHttpClient.Builder with(okhttp3.OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(chain -> {
            okhttp3.Request request = chain.request();
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                String url = request.url().newBuilder().query(null).build().toString();
                List<ProgressListener> listeners = requestListeners.get(url);
                if (listeners != null) {
                    for (ProgressListener listener : new ArrayList<>(listeners)) {
                        listener.onError(System.nanoTime(), e);
                    }
                }
                throw e;
            }
        });
    }

    /** Listens to the upload progress of requests to url. */
    public void addRequestListener(String url, ProgressListener listener) {
        requestListeners.computeIfAbsent(url, k -> new ArrayList<>()).add(listener);
    }
}
