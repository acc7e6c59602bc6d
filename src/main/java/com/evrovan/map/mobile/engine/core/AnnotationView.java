package com.evrovan.map.mobile.engine.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Pop-up view pinned to a map point: shown inside the MapView above the point's screen position
 * (plus the pixel offsets) and moved along when the camera moves.
 */
public class AnnotationView {
	private final MapView mapView;
	private final Context context;
	private View pop;
	private double x, y;
	private float offsetX, offsetY;
	private int cx, cy;
	private View.OnClickListener clickListener;

	private final Camera.CameraListener follower = new Camera.CameraListener() {
		@Override
		public void onLocationZChanged(double z) {
			refreshLayer();
		}

		@Override
		public void onRotateZChanged(double z) {
			refreshLayer();
		}

		@Override
		public void onLocationXYChanged(double x, double y) {
			refreshLayer();
		}
	};

	public AnnotationView(MapView mapView, Context context) {
		this.mapView = mapView;
		this.context = context;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		clickListener = listener;
		if (pop != null) {
			pop.setOnClickListener(listener);
		}
	}

	public void show(View popWin, int x, int y, float offsetX, float offsetY, int cx, int cy) {
		if (pop != null && pop != popWin) {
			hide();
		}
		this.pop = popWin;
		this.x = x;
		this.y = y;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.cx = cx;
		this.cy = cy;
		if (clickListener != null) {
			pop.setOnClickListener(clickListener);
		}
		if (pop.getParent() == null) {
			mapView.addView(pop, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mapView.getCamera().addListener(follower);
		refreshLayer();
	}

	public void hide() {
		mapView.getCamera().removeListener(follower);
		if (pop != null && pop.getParent() == mapView) {
			mapView.removeView(pop);
		}
	}

	/**
	 * Places the pop-up over its point again.
	 */
	public void refreshLayer() {
		if (pop == null) {
			return;
		}
		Pixel p = mapView.getCamera().rayScreen(new Coordinate(x, y));
		pop.setTranslationX((float) (p.x + offsetX + cx - pop.getWidth() / 2.0));
		pop.setTranslationY((float) (p.y + offsetY + cy - pop.getHeight()));
	}

	public void updatePopWin() {
		if (pop != null) {
			pop.requestLayout();
			refreshLayer();
		}
	}

	public void update(int x, int y, int cx, int cy) {
		this.x = x;
		this.y = y;
		this.cx = cx;
		this.cy = cy;
		refreshLayer();
	}

	public View getPop() {
		return pop;
	}

	public void movePop(double x, double y, boolean isAnim) {
		this.x = x;
		this.y = y;
		refreshLayer();
	}
}
