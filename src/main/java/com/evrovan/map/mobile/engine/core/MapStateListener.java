package com.evrovan.map.mobile.engine.core;

/**
 * Raw camera state callback: called whenever the camera changed.
 */
public abstract class MapStateListener {
	public abstract void onStateChanged(Pixel pieOffset, double timeStamp, float x, float y);
}
