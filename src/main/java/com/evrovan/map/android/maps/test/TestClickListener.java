package com.evrovan.map.android.maps.test;

import android.view.View;

class TestClickListener implements View.OnClickListener {

	final MapTestActivity activity;

	TestClickListener(MapTestActivity activity) {
		this.activity = activity;
	}

	/**
	 * The search runs on a new thread because the call is synchronous.
	 */
	@Override
	public void onClick(View v) {
		new Thread(new PoiSearchTask(this)).start();
	}

}
