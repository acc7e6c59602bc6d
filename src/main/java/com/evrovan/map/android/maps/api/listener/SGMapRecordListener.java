/*
 * Receives a recorded map picture as a Bitmap, or a recorded video as raw bytes.
 */
package com.evrovan.map.android.maps.api.listener;

import android.graphics.Bitmap;

public interface SGMapRecordListener {
	public void onPicRecorded(Bitmap picture);
	public void onVideoRecorded(byte[] video);
}
