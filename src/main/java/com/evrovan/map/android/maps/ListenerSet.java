/*
 * Keeps a set of listeners with no duplicates and calls a caller-supplied Trigger on each one.
 * dispatch walks a snapshot in insertion order, so listeners added or removed during a dispatch do
 * not change that pass.
 */
package com.evrovan.map.android.maps;

import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerSet<T> {
    public interface Trigger<T> {
        void triger(T listener);
    }

    protected CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<T>();

    public boolean isEmpty() {
        return listeners.isEmpty();
    }

    public void addListener(T listener) {
        listeners.add(listener);
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    public void dispatch(Trigger<T> trigger) {
        for (T listener : listeners) {
            trigger.triger(listener);
        }
    }
}
