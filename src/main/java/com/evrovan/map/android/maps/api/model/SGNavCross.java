/*
 * Holds one Bitmap that is set only through the constructor; there is no setter to replace it.
 */
package com.evrovan.map.android.maps.api.model;

import android.graphics.Bitmap;

/**
 * 放大图数据结果
 */
public class SGNavCross {
	
	private Bitmap bitmap;
	
	/**
	 * 构造函数
	 * @param bitmap
	 */
	public SGNavCross(Bitmap bitmap){
		this.bitmap = bitmap;
	}
	/**
	 * 获取图片
	 * @return
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

}
