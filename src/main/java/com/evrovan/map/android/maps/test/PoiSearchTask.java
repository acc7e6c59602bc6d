package com.evrovan.map.android.maps.test;

import android.util.Log;

import com.evrovan.map.android.maps.api.SGBound;
import com.evrovan.map.android.maps.api.SGException;
import com.evrovan.map.android.maps.api.SGService;
import com.evrovan.map.android.maps.api.model.SGPoiSearchParam;

class PoiSearchTask implements Runnable{

	final TestClickListener owner;
	
	PoiSearchTask(TestClickListener owner ){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		SGPoiSearchParam param = new SGPoiSearchParam();
		param.keyword = "五道口";

		// Square bound of 1000 units on each side of a fixed centre, 2000 by 2000 in all.
		SGBound bound = new SGBound(12949512f-1000f,4837152.5f-1000f,12949512f+1000f,4837152.5f+1000f);
		param.isNeedOffline = true;
		param.bound = bound;

		try {
			// Both the result and any SGException are only logged.
			Log.e("devtest","" + SGService.getInstance().searchPoiOnlineSync(param));
		} catch (SGException e) {
			e.printStackTrace();
		}
	}

}
