package com.evrovan.map.mobile.engine.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listener list; trigerEvent calls the trigger for each listener in the order they were added.
 */
public class EventSource<T> {
	public interface Triger<T> {
		void triger(T listener);
	}

	private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();

	public void addListener(T listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(T listener) {
		listeners.remove(listener);
	}

	public void trigerEvent(Triger<T> triger) {
		for (T listener : listeners) {
			triger.triger(listener);
		}
	}
}
