package net.sf.lorvorio.nmea.util;

/**
 * One satellite of a GSV sentence.
 */
public class SatelliteInfo {
	private final String id;
	private final int elevation;
	private final int azimuth;
	private final int noise;

	public SatelliteInfo(String id, int elevation, int azimuth, int noise) {
		this.id = id;
		this.elevation = elevation;
		this.azimuth = azimuth;
		this.noise = noise;
	}

	public String getId() {
		return id;
	}

	public int getElevation() {
		return elevation;
	}

	public int getAzimuth() {
		return azimuth;
	}

	/** Signal-to-noise ratio, dB. */
	public int getNoise() {
		return noise;
	}
}
