/*
 * Holds a single process-wide map from string keys to contexts kept through weak references, so
 * cached contexts can still be garbage-collected; release only preloads classes.
 */
package com.evrovan.map.android.maps;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ContextCache {
	
	private HashMap<String, WeakReference<Context>> contextMap = new HashMap<String, WeakReference<Context>>();
	private static ContextCache instance;
	
	/**
	 * Double-checked creation under the class lock; after reset the next call builds a fresh,
	 * empty cache.
	 */
	public static ContextCache getInstance() {
		if(instance == null) {
			synchronized (ContextCache.class) {
				if(instance == null) {
					instance = new ContextCache();
				}
			}
		}
		return instance;
	}
	
	public void release() {
		preloadClasses();
	}
	
	public void reset() {
	    instance = null;
	}
	
	/**
	 * Returns null both for an unknown key and for a collected context, and in the latter case
	 * removes the stale entry.
	 */
	public synchronized Context getContext(String key) {
		WeakReference<Context> ref = contextMap.get(key);
		if(ref == null) return null;
		Context obj = ref.get();
		if(obj == null) {
			contextMap.remove(key);
		}
		
		return obj;
	}
	
	/**
	 * Replaces any earlier entry for the key.
	 */
	public synchronized void putContext(String key, Context value) {
		WeakReference<Context> ref = new WeakReference<Context>(value);
		contextMap.put(key, ref);
	}
	
	// Loads the async task classes ahead of use; failures are ignored
	private void preloadClasses() {
		try {
			Class.forName("android.os.AsyncTask");
			Class.forName("com.evrovan.map.android.maps.async.AsyncTask");
			Class.forName("com.evrovan.map.android.maps.async.e");
			Class.forName("com.evrovan.map.android.maps.async.f");
		} catch (Throwable e) {
		}		
	}
}
