package com.evrovan.map.android.maps.test;

import android.view.View;

class StopVideoClickListener implements View.OnClickListener {
	final MapRecordActivity activity;

	StopVideoClickListener(MapRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Ends the video recording started by StartVideoClickListener.
	 */
	@Override
	public void onClick(View v) {
		activity.mapRecorder.stopVideoRecord();

	}

}
