package com.evrovan.map.loc;

/**
 * One client of SGLocService: the key and coordinate system it locates with, and its strategy
 * (1 GPS and network, 4 network only, 8 GPS only). While it keeps GPS, the GPS stays on for it.
 */
class SGLocClient {
	final Coord coordinate;
	final String key;
	final int flag;
	private final byte strategy;
	private boolean gpsKept;

	SGLocClient(Coord coordinate, String key, int flag, byte strategy) {
		this.coordinate = coordinate;
		this.key = key;
		this.flag = flag;
		this.strategy = strategy;
	}

	byte getStrategry() {
		return strategy;
	}

	synchronized boolean tryAddGpsKeeper() {
		if (gpsKept) {
			return false;
		}
		gpsKept = true;
		return true;
	}

	synchronized boolean tryRmvGpsKeeper() {
		if (!gpsKept) {
			return false;
		}
		gpsKept = false;
		return true;
	}
}
