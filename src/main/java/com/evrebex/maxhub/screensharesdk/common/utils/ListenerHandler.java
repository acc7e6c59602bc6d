package com.evrebex.maxhub.screensharesdk.common.utils;

import java.util.ArrayList;
import java.util.List;

public class ListenerHandler<T> {
    private final List<T> listeners = new ArrayList<>();

    public synchronized void addListener(T listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeAllListeners() {
        listeners.clear();
    }

    /** A copy, so listeners may change the list while being called. */
    public synchronized List<T> getListeners() {
        return new ArrayList<>(listeners);
    }
}
