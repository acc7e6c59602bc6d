package com.evrovan.map.android.maps.test;

import android.graphics.Bitmap;
import android.util.Log;

import com.evrovan.map.android.maps.api.listener.SGMapRecordListener;

class VideoRecordListener implements SGMapRecordListener {

	final StartVideoClickListener owner;

	VideoRecordListener(StartVideoClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onPicRecorded(Bitmap picture) {

	}

	/**
	 * Only logs each buffer's length; nothing is stored.
	 */
	@Override
	public void onVideoRecorded(byte[] buffer) {
		Log.e("MapRecordActivity", "onVideoRecorded:" + buffer.length);

	}

}
