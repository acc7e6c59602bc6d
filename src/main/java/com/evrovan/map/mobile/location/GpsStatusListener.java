/*
 * Turns GPS status callbacks into timing logs and satellite-count reports for its GPSProvider,
 * reading and writing that provider's clock fields directly. A first fix logs the time since start
 * once and clears both clocks. A satellite status event builds an "snr,used;" string for each
 * satellite and counts the satellites with SNR above 10 that are used in the fix. Exceptions are
 * printed and dropped.
 */
package com.evrovan.map.mobile.location;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.os.SystemClock;

import java.util.Iterator;

class GpsStatusListener implements GpsStatus.Listener {

	final GPSProvider provider;

	GpsStatusListener(GPSProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		try {

			long now = SystemClock.elapsedRealtime();
			GpsStatus status = null;
			if(event == GpsStatus.GPS_EVENT_FIRST_FIX) {
				if(provider.mGpsStartClock != -1) {
					provider.log("&mid=2&start=" + provider.mGpsStartClock + "&now=" + now);
					provider.mGpsStartClock = -1;
					provider.mGpsHasSnrClock = -1;
				}
			} else if(event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {	
				StringBuffer sb = new StringBuffer();
				int waitToUsed = 0, sateCount = 0;
				status = provider.mLocationManager.getGpsStatus(null);
				Iterable<GpsSatellite> sates = (status==null)?null:status.getSatellites();
				
				if (sates != null) {
					Iterator<GpsSatellite> itTmp = sates.iterator();
					while (itTmp.hasNext()) {
						GpsSatellite satellite = itTmp.next();
						if(satellite!=null) {
							sb.append(String.valueOf(satellite.getSnr())+","+satellite.usedInFix()+";");
							// Only satellites that are both strong and used count; for example,
							// SNR 25 but not used in the fix adds nothing.
							if (satellite.getSnr() > 10 && satellite.usedInFix()) {
								waitToUsed = 1;
								sateCount ++ ;
							}
						}
					}

					// Logged only on the first status event since start that has such a satellite.
					if (waitToUsed != 0 && provider.mGpsHasSnrClock < provider.mGpsStartClock) {
						provider.mGpsHasSnrClock = now;
						provider.log("&mid=6&start=" + provider.mGpsStartClock + "&now=" + now);
					}
					
					// The count is reported only when it differs from the last one reported, so
					// repeated status events with the same count stay quiet.
					if(sateCount != provider.mLastSateCount) {
						putil.LogUtil.log("sateCount:" + sateCount + ",snrs:" + sb.toString());
						provider.reportSateCount(sateCount,sb.toString());
						provider.mLastSateCount = sateCount;
					}
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}	
}
