package com.evrovan.map.android.maps.test;

import android.view.View;

class StartVideoClickListener implements View.OnClickListener {

	final MapRecordActivity activity;

	StartVideoClickListener(MapRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Starts video recording. Buffers only reach VideoRecordListener.
	 */
	@Override
	public void onClick(View v) {
		activity.mapRecorder.startVideoRecord(new VideoRecordListener(this));
	}

}
