/*
 * Keeps a polyline overlay's coordinates, per-point simplify values, style, per-level scales and
 * annotation layer code on the Java side, and mirrors changes to a native overlay. addToNative
 * creates the native object from the current fields and stores its handle in nativeOverlayPtr.
 * After that, each setter also pushes its value to native, while before it the setters only store
 * fields that creation will pass. Each mutation runs between _w.lock() and _w.unlock().
 * changeCascade goes only to native, so getCascade keeps returning the stored style's values.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;

/**
 * 覆盖物线路,完全覆盖于地图层之上。
 */
public class OverLine extends Overlay {
	/**
	 * 线路样式类。
	 */
	public static class Style {
		/**
		 * 线路样式级联类。
		 */
		public static class Cascade {
			/** 0，线头对齐*/
			public static final int JOIN_MITER = 0;
			/** 1，线头圆角*/
			public static final int JOIN_ROUND = 1;
			/** 2，线头直角*/
			public static final int JOIN_BEVEL = 2;

			/** 0，线尾对齐*/
			public static final int CAP_BUTT = 0;
			/** 1，线尾圆角*/
			public static final int CAP_ROUND = 1;
			/** 2，线尾直角*/
			public static final int CAP_SQUARE = 2;

			/** 指定的线颜色。*/
			public int color;
			/** 每对点中间补点的位置。*/
			public float[] poses;
			/** 补点位置对应的颜色，与poses配合使用。*/
			public int colors[];

			/** 以像素为单位，表示最大显示的线宽度*/
			public int width;
			/**
			 * Like the other cascade fields, these are copied by getCascade and otherwise only
			 * handed to native code.
			 */
			public int frontSpace;
			public int backSpace;

			/** 包括poses被包括的线段开始位置，必须大于等于0,从0开始*/
			public int begin = -1;
			/** 包括poses被包括的线段结束位置, 必须大于等于begin*/
			public int end = -1;
			/** 表示绘制线段时开始的偏移，> 0，表示从begin偏移一定的pixels，这块区间不绘制， < 0，表示向begin的前面延伸一定的pixels*/
			public float beginOffset = 0;
			/** 表示绘制线段时结束的偏移，> 0，表示从end偏移一定的pixels， < 0，表示向end的前面延伸一定的pixels*/
			public float endOffset = 0;
			/** 0，线头对齐
			 	1，线头圆角
				2，线头直角*/
			public int join = JOIN_ROUND;
			/** 0，线尾对齐
			 	1，线尾圆角
				2，线尾直角*/
			public int cap = CAP_ROUND;
			/** 线的图片样式。*/
			public Bitmap image = null;
			/** 文字名字。*/
			public String name = "";
		}

		/** 是否有Arrow箭头。*/
		public boolean hasArrow;

		/** 覆盖物主体样式。*/
		public Cascade[] body;

		/** 箭头显示高度。在hasArrow为true时使用。*/
		public int arrowHeight;
		/** 箭头显示宽度。在hasArrow为true时使用。*/
		public int arrowWidth;
		/** 箭头悬浮于主体上方高度。在hasArrow为true时使用。*/
		public int arrowSuspendHeight;

		/** 箭头背景填充颜色。在hasArrow为true时使用。*/
		public int arrowBgColor;
		/** 箭头前景填充颜色。在hasArrow为true时使用。*/
		public int arrowFgColor;
		/** 箭头阴影颜色。在hasArrow为true时使用。*/
		public int arrowShadowColor;

		/** 覆盖物名字样式，用来显示线上面的文字。*/
		public Cascade[] names;
	}

	/** OverLine的坐标，按x,y交替排列。*/
	public float[] coors;
	/** 每个坐标点对应的简化值。*/
	public int[] simplify;
	/** OverLine的样式。*/
	public Style style;
	/** OverLine在各级别下的缩放比例。*/
	public float[] scalses = null;
	/** OverLine的注记layercode。*/
	public String annotLayercode = "";

	/**
	 * 构造函数。创建一个OverLine实体。<br>
	 * @param coors OverLine的坐标，以float[x,y,x,y,x,y,...]的形式排列，数量为simplify数量的两倍。<br>
	 * @param simplify 每个坐标点对应的简化值。<br>
	 * @throws Exception coors与simplify的长度不匹配。
	 */
	public OverLine(float[] coors, int[] simplify) throws Exception {
		this.coors = coors;
		this.simplify = simplify;
		this.style = null;
		// Each point needs one x,y pair and one simplify value: 3 points need 6 floats and 3 ints.
		// A null array throws NullPointerException here.
		if (this.coors.length != (simplify.length * 2)) {
			throw new Exception(
					"in OverLine() coors.length does not match simplify.length");
		}
	}

	/**
	 * 设置OverLine的显示样式，例如颜色等问题。<br>
	 * @param style OverLine的颜色等样式。<br>
	 */
	public void setStyle(Style style) {
		_w.lock();
		try {
			// The caller's Style object is stored by reference, so later edits to it change what
			// getCascade copies.
			this.style = style;
			if (nativeOverlayPtr != 0) {
				nativeSetStyle(nativeOverlayPtr, style);
			}
		}finally {
			_w.unlock();
		}
		return;
	}

	/**
	 * Returns a copy of body[index], or null when there is no style or body or the index is out of
	 * range. Empty colors or poses arrays are left null in the copy, the image is copied as a
	 * mutable bitmap, and a null name keeps the default empty string.
	 */
	public Style.Cascade getCascade(int index) {
		Style.Cascade ret = null;
		_w.lock();
		try {
			if(index >= 0 && style != null && style.body != null && index < style.body.length) {
				Style.Cascade src = style.body[index];
				ret = new Style.Cascade();
				ret.color = src.color;
				ret.width = src.width;
				ret.frontSpace = src.frontSpace;
				ret.backSpace = src.backSpace;
				ret.begin = src.begin;
				ret.end = src.end;
				ret.beginOffset = src.beginOffset;
				ret.endOffset = src.endOffset;
				ret.join = src.join;
				ret.cap = src.cap;
				if(src.colors != null && src.colors.length > 0) {
					ret.colors =  src.colors.clone();
				}
				if(src.poses != null && src.poses.length > 0){
					ret.poses =  src.poses.clone();
				}
				if(src.image != null) {
					ret.image = src.image.copy(src.image.getConfig(), true);
				}
				if (src.name!=null) {
					ret.name = src.name;
				}
			}
		}finally {
			_w.unlock();
		}
		return ret;		
	}
	
	/**
	 * Only forwards to native with elapsedTime; the stored style is not updated and the native
	 * result is ignored. Before addToNative, or for an out-of-range index, nothing happens.
	 */
	public void changeCascade(int index, Style.Cascade cascade, long elapsedTime) {
		_w.lock();
		try {
			if(index >= 0 && style != null && style.body != null && index < style.body.length) {
				if(nativeOverlayPtr != 0) {
					nativeChangeCascade(nativeOverlayPtr, index, cascade, elapsedTime);
				}
			}
		}finally {
			_w.unlock();
		}
	}
	/**
	 * 设置OverLine在各级别下的缩放比例。<br>
	 * @param scalses 长度必须为19，且每个值不小于0。<br>
	 * @throws Exception 表示参数异常。
	 */
	public void setScales(float[] scalses) throws Exception {
		// Validation runs before taking the lock: the array must have exactly 19 entries and none
		// may be negative.
		if (scalses.length != 19) {
			throw new Exception("length not equal 19");
		}
		for (float scale : scalses) {
			if (scale < 0) {
				throw new Exception("scale invalid");
			}
		}
		_w.lock();
		try {
			// The array is stored by reference, not copied.
			this.scalses = scalses;
			if (nativeOverlayPtr != 0) {
				nativeSetScales(nativeOverlayPtr, scalses);
			}
		}finally {
			_w.unlock();
		}
		return;
	}

	/**
	 * 设置OverLine的注记layercode。<br>
	 * @param annotLayercode OverLine的注记layercode。  <br>
	 */
	public void setAnnotLayercode(String annotLayercode) {
		_w.lock();
		try {
			this.annotLayercode = annotLayercode;
			if (nativeOverlayPtr != 0) {
				nativeSetAnnotLayercode(nativeOverlayPtr, annotLayercode);
			}
		}finally {
			_w.unlock();
		}
	}

	public void addToNative() throws Exception {
		_w.lock();
		try {
			// The base class's addToNative runs first; the native overlay is then created from the
			// fields as they stand now.
			super.addToNative();
			nativeOverlayPtr = nativeAddOverLine(this.overlayLayer.mapView.mapViewId, layer, getOrder(), coors,
					simplify, scalses, this, style, annotLayercode);
		}finally {
			_w.unlock();
		}
	}

	/**
	 * Returns the handle kept in nativeOverlayPtr; a nonzero value is what lets later setters push
	 * changes to native.
	 */
	static native long nativeAddOverLine(long mapViewId, int layerType, int taskLevel,
			float[] coors, int[] simplify, float[] scalses, OverLine overline, Style style, String annotLayercode);

	static native void nativeSetStyle(long overLinePtr, Style style);
	static native boolean nativeChangeCascade(long overLinePtr, int index, Style.Cascade cascade, long elapsedTime);
	static native void nativeSetScales(long overLinePtr, float[] scales);
	static native void nativeSetAnnotLayercode(long overLinePtr,
			String annotLayercode);
}
