package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;

import com.evrovan.map.mapview.MapScaleBar;

/**
 * UI settings of one MapView: its scale bar and sky image.
 */
public class UISettings {
	private final MapView mapView;

	public UISettings(MapView mapView) {
		this.mapView = mapView;
	}

	public MapScaleBar getScaleBar() {
		return mapView.getScaleBar();
	}

	public void setSkyImage(Bitmap bitmap) {
		mapView.setSkyBoxImage(bitmap);
	}
}
