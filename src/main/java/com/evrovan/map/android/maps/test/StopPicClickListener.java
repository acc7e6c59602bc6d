package com.evrovan.map.android.maps.test;

import android.view.View;

class StopPicClickListener implements View.OnClickListener {
	final MapRecordActivity activity;

	StopPicClickListener(MapRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Ends the picture recording started by StartPicClickListener.
	 */
	@Override
	public void onClick(View v) {
		activity.mapRecorder.stopPicRecord();

	}

}
