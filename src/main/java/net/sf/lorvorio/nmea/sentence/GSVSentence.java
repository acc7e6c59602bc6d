package net.sf.lorvorio.nmea.sentence;

import net.sf.lorvorio.nmea.util.SatelliteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * GSV: satellites in view; each sentence lists up to four (id, elevation, azimuth, SNR).
 */
public class GSVSentence extends Sentence {

	public GSVSentence(String line) {
		super(line);
	}

	/** Satellites in view in total. */
	public int getSatelliteCount() {
		return getIntField(2);
	}

	public List<SatelliteInfo> getSatelliteInfo() {
		List<SatelliteInfo> list = new ArrayList<SatelliteInfo>();
		for (int i = 3; i + 3 < getFieldCount() && !getField(i).isEmpty(); i += 4) {
			list.add(new SatelliteInfo(getField(i), getIntField(i + 1), getIntField(i + 2), getIntField(i + 3)));
		}
		return list;
	}
}
