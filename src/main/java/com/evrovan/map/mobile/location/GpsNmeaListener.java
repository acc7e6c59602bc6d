/*
 * Moves each NMEA sentence from the callback onto the provider's NMEA thread, where sentences that
 * are null or shorter than six characters are dropped and the rest are parsed.
 */
package com.evrovan.map.mobile.location;

import android.location.GpsStatus;

class GpsNmeaListener implements GpsStatus.NmeaListener {

	final GPSProvider provider;

	GpsNmeaListener(GPSProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onNmeaReceived(long timestamp, final String nmea) {
		provider.mNmeaHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!(nmea == null || nmea.length() < 6)) {
					provider.mNmeaProvider.process(nmea);
				}
			}
		});
	}
}
