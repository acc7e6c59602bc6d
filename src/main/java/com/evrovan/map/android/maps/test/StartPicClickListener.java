package com.evrovan.map.android.maps.test;

import android.view.View;

class StartPicClickListener implements View.OnClickListener {

	final MapRecordActivity activity;

	StartPicClickListener(MapRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts picture recording with 300 as the first argument. Frames are saved by
	 * PicRecordListener.
	 */
	@Override
	public void onClick(View v) {
		activity.mapRecorder.startPicRecord(300, new PicRecordListener(this));
	}

}
