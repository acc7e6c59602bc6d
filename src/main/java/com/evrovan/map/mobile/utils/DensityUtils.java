/*
 * Converts density-independent pixels to whole pixels with the context's display metrics, rounding
 * to nearest; a null context yields 0.
 */
package com.evrovan.map.mobile.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtils {
	 
	public static int dipToPx(Context context, float dip) {
		if(context == null) {
			return 0;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics));
	}

	
}
