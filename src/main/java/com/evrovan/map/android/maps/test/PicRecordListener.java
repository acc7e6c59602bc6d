package com.evrovan.map.android.maps.test;

import android.graphics.Bitmap;

import com.evrovan.map.android.maps.api.listener.SGMapRecordListener;

class PicRecordListener implements SGMapRecordListener {

	final StartPicClickListener owner;

	PicRecordListener( StartPicClickListener owner ){
		this.owner = owner;
	}
	/**
	 * Saves each frame as test<millis>.jpg in recordPath. Two frames within the same millisecond
	 * overwrite each other.
	 */
	@Override
	public void onPicRecorded(Bitmap picture) {
		owner.activity.saveBitmap(picture, 
				owner.activity.recordPath , "test" + System.currentTimeMillis() + ".jpg");
	}

	@Override
	public void onVideoRecorded(byte[] buffer) {

	}

}
