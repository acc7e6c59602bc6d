package net.sf.lorvorio.provider;

import android.location.Location;

public class LocInfoHelper {

	/**
	 * provider,time,longitude,latitude,altitude,accuracy,speed,bearing
	 */
	public static String LocationToString(Location l) {
		return l.getProvider() + "," + l.getTime() + "," + l.getLongitude() + "," + l.getLatitude() + ","
				+ l.getAltitude() + "," + l.getAccuracy() + "," + l.getSpeed() + "," + l.getBearing();
	}
}
