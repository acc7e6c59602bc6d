/*
 * Runnable that calls the scale bar's internal update, so updateScaleBar can post it to the UI
 * thread.
 */
package com.evrovan.map.mapview;

class ScaleBarUpdater implements Runnable {

    final MapScaleBar scaleBar;

    ScaleBarUpdater(MapScaleBar scaleBar) {
        this.scaleBar = scaleBar;
    }

    @Override
    public void run() {
        scaleBar.updateScaleInternal();
    }
}
