package com.evrovan.map.loc;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Values the network locator collects: cells, Wi-Fi, earlier fixes.
 */
class pdomain {

	static class WifiVO {
		final long mac;
		final String ssid;
		final int rssi;
		final long timestamp;

		WifiVO(long mac, String ssid, int rssi, long timestamp) {
			this.mac = mac;
			this.ssid = ssid;
			this.rssi = rssi;
			this.timestamp = timestamp;
		}

		boolean isValid() {
			return mac != 0;
		}

		byte[] getSSIDArr() {
			return ssid == null ? null : ssid.getBytes(Charset.forName("UTF-8"));
		}
	}

	static class ScanRecordVO {
		final List<WifiVO> wifis;
		final long timestamp;

		ScanRecordVO(List<WifiVO> wifis, long timestamp) {
			this.wifis = wifis;
			this.timestamp = timestamp;
		}
	}

	static class GsmCellVO {
		final int lac;
		final int cid;
		final long timestamp;

		GsmCellVO(int lac, int cid, long timestamp) {
			this.lac = lac;
			this.cid = cid;
			this.timestamp = timestamp;
		}

		boolean isValid() {
			return lac > 0 && lac != 0xFFFF && cid > 0 && cid != Integer.MAX_VALUE;
		}
	}

	static class CdmaCellVO {
		final int networkId;
		final int systemId;
		final int stationId;
		final int lon;
		final int lat;
		final long timestamp;

		CdmaCellVO(int networkId, int systemId, int stationId, int lon, int lat, long timestamp) {
			this.networkId = networkId;
			this.systemId = systemId;
			this.stationId = stationId;
			this.lon = lon;
			this.lat = lat;
			this.timestamp = timestamp;
		}

		boolean isValid() {
			return systemId > 0 && networkId >= 0 && stationId > 0;
		}
	}

	/** An earlier fix: degrees x 1e6, accuracy in metres. */
	static class LocInfo {
		int lon;
		int lat;
		int accuracy;
		long timestamp;
	}

	static class GpsInfo extends LocInfo {
		final double altitude;
		final float speed;
		final float bearing;
		final long fixTime;
		String type;

		GpsInfo(double lon, double lat, double altitude, float accuracy, long fixTime, float speed, float bearing, long now) {
			this.lon = (int) Math.round(lon * 1e6);
			this.lat = (int) Math.round(lat * 1e6);
			this.accuracy = Math.round(accuracy);
			this.timestamp = now;
			this.altitude = altitude;
			this.speed = speed;
			this.bearing = bearing;
			this.fixTime = fixTime;
		}

		void setType(String type) {
			this.type = type;
		}
	}

	static class WifiMInfo {
		long gainTime;
		WifiVO linkedWifi;

		void setGainTime(long t) {
			gainTime = t;
		}

		void setLinkedWifi(WifiVO wifi) {
			linkedWifi = wifi;
		}
	}

	static class CellInfoGroupVO {
		long gainTime;
		String mccMnc;

		void setGainTime(long t) {
			gainTime = t;
		}

		void setMccMnc(String mccMnc) {
			this.mccMnc = mccMnc;
		}
	}

	/** Cells by group; each entry starts with its kind (1 GSM, 2 CDMA). */
	static class AllCellListVO {
		private final List<List<int[]>> allCells;

		AllCellListVO(List<List<int[]>> allCells) {
			this.allCells = allCells;
		}

		boolean isEmpty() {
			return allCells == null || allCells.isEmpty();
		}

		List<List<int[]>> getAllCellLs() {
			return allCells;
		}
	}
}
