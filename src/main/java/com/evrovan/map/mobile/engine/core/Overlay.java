package com.evrovan.map.mobile.engine.core;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base of the map overlays. OverlayLayer adds an overlay to one of its levels and then calls
 * addToNative, which hands it to the engine (nativeOverlayPtr is the engine's handle).
 */
public class Overlay {

	/**
	 * Tap on the overlay, with the map point tapped.
	 */
	public interface Listener {
		void onClick(Overlay overlay, Coordinate coordinate);
	}

	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	protected final Lock _w = lock.writeLock();
	protected long nativeOverlayPtr = 0;
	protected OverlayLayer overlayLayer;
	protected int layer;

	private Object attachObject;
	private boolean maskable = true;
	private int order;
	private int minDisplayLevel = 0;
	private int maxDisplayLevel = 22;
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

	/**
	 * The object this overlay shows (a map point, a line's geometry, ...).
	 */
	public void setAttachObject(Object attachObject) {
		this.attachObject = attachObject;
	}

	public Object getAttachObject() {
		return attachObject;
	}

	/**
	 * Whether the map's overlay mask colour (MapView.setOverlayMaskColor) covers this overlay.
	 */
	public void setMaskable(boolean maskable) {
		this.maskable = maskable;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getMinDisplayLevel() {
		return minDisplayLevel;
	}

	public void setMinDisplayLevel(int minDisplayLevel) {
		this.minDisplayLevel = minDisplayLevel;
	}

	public int getMaxDisplayLevel() {
		return maxDisplayLevel;
	}

	public void setMaxDisplayLevel(int maxDisplayLevel) {
		this.maxDisplayLevel = maxDisplayLevel;
	}

	public void addListener(Listener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners the overlay was tapped at coordinate.
	 */
	void onNativeClick(Coordinate coordinate) {
		for (Listener l : listeners) {
			l.onClick(this, coordinate);
		}
	}

	/**
	 * Called once the overlay belongs to a layer; needs overlayLayer and layer set.
	 */
	public void addToNative() throws Exception {
		if (overlayLayer == null) {
			throw new Exception("overlay is not on a layer");
		}
	}

	/**
	 * Called when the overlay leaves its layer.
	 */
	void removeFromNative() {
		nativeOverlayPtr = 0;
		overlayLayer = null;
	}
}
