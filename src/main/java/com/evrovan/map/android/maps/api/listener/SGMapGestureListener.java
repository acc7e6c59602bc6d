package com.evrovan.map.android.maps.api.listener;

/**
 * Gesture callback of the map view. The boolean events return whether the listener consumed them.
 */
public interface SGMapGestureListener {
	public void onTouchDown(int index, int x, int y);
	public void onTouchMove(int index, int x, int y);
	public void onTouchUp(int index, int x, int y);
	public boolean onFling(double x, double y);
	public void onFlingOver();
	public boolean onClick(int x, int y);
	public boolean onMutiTimeClick(int n, int x, int y);
	public boolean onMutiFingerClick(int n, int x, int y);
	public boolean onLongClick(int x, int y);
	public boolean onDragInit(int n, int x, int y);
	public boolean onDrag(int n, int x, int y, double dx, double dy);
	public boolean onDragOver();
	public void onMapGestureChange(int x, int y);
}
