package com.evrovan.map.android.maps.test;

import com.evrovan.map.android.maps.api.model.SGCoordinate;

import java.util.TimerTask;

class MoveTimerTask extends TimerTask {
	final MapRecordActivity activity;

	MoveTimerTask(MapRecordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs on the Timer thread. Each tick moves the centre by +100 in x and y, anchored at the
	 * view middle.
	 */
	@Override
	public void run() {
		SGCoordinate center = activity.mapCtrl.getMapScreenCenter();

		activity.mapCtrl.moveTo(center.getX() + 100, center.getY() + 100,
				activity.mapCtrl.getMapW() / 2, activity.mapCtrl.getMapH() / 2,
				false, 0);

	}

}
