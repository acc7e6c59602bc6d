package com.evrovan.map.loc;

/**
 * Coordinate system a fix is handed out in: SG map (Mercator) x/y, GCJ-02 or plain WGS84.
 */
public enum Coord {
	SG, GCJ02, WGS84
}
