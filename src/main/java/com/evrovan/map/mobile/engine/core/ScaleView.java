package com.evrovan.map.mobile.engine.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Scale ruler of the scale bar: a bottom line with end ticks across the view's width, drawn in
 * the colour over a one-pixel shadow.
 */
public class ScaleView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int color;
	private int shadowColor;

	public ScaleView(Context context) {
		super(context);
		paint.setStrokeWidth(2);
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - 2;
		int h = getHeight() - 2;
		drawRuler(canvas, 1, shadowColor, w, h);
		drawRuler(canvas, 0, color, w, h);
	}

	private void drawRuler(Canvas canvas, int d, int c, int w, int h) {
		paint.setColor(c);
		canvas.drawLine(1 + d, h + d, w + d, h + d, paint);
		canvas.drawLine(1 + d, h / 2 + d, 1 + d, h + d, paint);
		canvas.drawLine(w + d, h / 2 + d, w + d, h + d, paint);
	}
}
