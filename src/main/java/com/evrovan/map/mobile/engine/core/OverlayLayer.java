package com.evrovan.map.mobile.engine.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The overlays of one MapView, kept per level (a level is a layer id the callers choose).
 */
public class OverlayLayer {
	final MapView mapView;
	private final Map<Integer, List<Overlay>> overlays = new TreeMap<Integer, List<Overlay>>();
	private final Map<Integer, List<AnnotationView>> annotations = new TreeMap<Integer, List<AnnotationView>>();

	public OverlayLayer(MapView mapView) {
		this.mapView = mapView;
	}

	public synchronized void addOverlay(int level, Overlay overlay) {
		List<Overlay> list = overlays.get(level);
		if (list == null) {
			list = new ArrayList<Overlay>();
			overlays.put(level, list);
		}
		if (list.contains(overlay)) {
			return;
		}
		overlay.overlayLayer = this;
		overlay.layer = level;
		try {
			overlay.addToNative();
		} catch (Exception e) {
			e.printStackTrace();
		}
		list.add(overlay);
		mapView.requestRenderInternal();
	}

	public synchronized int getOverlaySize(int level) {
		List<Overlay> list = overlays.get(level);
		return list == null ? 0 : list.size();
	}

	public synchronized void removeOverlay(int level, Overlay overlay) {
		List<Overlay> list = overlays.get(level);
		if (list != null && list.remove(overlay)) {
			overlay.removeFromNative();
			mapView.requestRenderInternal();
		}
	}

	public synchronized void removeOverlays(int level) {
		List<Overlay> list = overlays.remove(level);
		if (list != null) {
			for (Overlay o : list) {
				o.removeFromNative();
			}
		}
		List<AnnotationView> views = annotations.remove(level);
		if (views != null) {
			for (AnnotationView v : views) {
				v.hide();
			}
		}
	}

	public synchronized void addAnnotationView(int level, AnnotationView view) {
		List<AnnotationView> list = annotations.get(level);
		if (list == null) {
			list = new ArrayList<AnnotationView>();
			annotations.put(level, list);
		}
		if (!list.contains(view)) {
			list.add(view);
		}
		view.refreshLayer();
	}
}
