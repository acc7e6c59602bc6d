/*
 * Lazily created singleton that keeps the overlay layer taken from a MapViewHelper and turns line
 * geometries into OverLine objects. attach must run before overlayLayer is read, and release
 * clears the static instance, so the next getInstance builds a fresh one that needs attaching
 * again. Line creation wraps the geometry and per-vertex dash values in a PreparedLineString,
 * builds an OverLine from it, and returns null when anything fails.
 */
package com.evrovan.map.mapview;

import android.content.Context;

import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.engine.core.OverLine;
import com.evrovan.map.mobile.engine.core.OverlayLayer;
import com.evrovan.map.mobile.geometry.LineString;
import com.evrovan.map.mobile.geometry.PreparedLineString;

import java.util.List;

public class MapViewOverLay {

	public OverlayLayer overlayLayer;

	private MapViewHelper layerSource;

	private Context context;

	private static MapViewOverLay instance = null;

	public static MapViewOverLay getInstance() {
		if (instance == null)
			instance = new MapViewOverLay();
		return instance;
	}

	/**
	 * A null helper updates the stored helper and context but keeps any previously taken overlay
	 * layer.
	 */
	public synchronized void attach(Context context, MapViewHelper layerSource) {

		this.context = context;
		this.layerSource = layerSource;
		if (this.layerSource != null) {
			overlayLayer = this.layerSource.getOverlayLayer();
		}
	}

	public void release() {
		context = null;
		instance = null;
	}

	public OverLine createOverLine(LineString param, List<Integer> dashList) {
		OverLine overLine = null;
		try {
			if (param != null) {
                // One dash value per vertex; the list is copied only when its size matches, so 3
                // vertices with a 2-item list get dashes of 0, 0, 0.
                int n = param.size();
                int[] dash = new int[n];
                // A null dash list throws here, which the catch below turns into a null result.
                if(dashList.size()==n){
                    for (int i=0; i<n; i++) {
                    dash[i] = dashList.get(i);
                    }
                }else{
                    for (int i=0; i<n; i++) {
                        dash[i] = 0;
                    }
                }
                PreparedLineString preparedLineString = new PreparedLineString(param, dash);
                overLine = buildOverLine(preparedLineString);
            }
		} catch (Exception e) {
			if (Global.debugMode) {
				e.printStackTrace();
			}
			overLine = null;
		}
		return overLine;
	}
    /**
     * Failures are printed only in debug mode and give a null result.
     */
    public OverLine createOverLine(PreparedLineString param) {
        OverLine overLine = null;
        try {
            overLine = buildOverLine(param);
        } catch (Exception e) {
            if (Global.debugMode) {
                e.printStackTrace();
            }

        }
        return overLine;
    }

    private OverLine buildOverLine(PreparedLineString preparedLineString){
        OverLine overLine = null;
        if (preparedLineString == null) {
            return null;
        }
        try {
            overLine = new OverLine(preparedLineString.getData(), preparedLineString.getDisplayLayer());
            // The prepared line is stored on the OverLine as its attached object, alongside the
            // data and display layer it was built from.
            overLine.setAttachObject(preparedLineString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overLine;
    }
}
