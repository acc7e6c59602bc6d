package net.sf.lorvorio.nmea.sentence;

import java.util.ArrayList;
import java.util.List;

/**
 * GSA: fix mode and status, the satellites used in the fix (fields 3..14) and the PDOP/HDOP/VDOP.
 */
public class GSASentence extends Sentence {

	public GSASentence(String line) {
		super(line);
	}

	/** 1 no fix, 2 2D, 3 3D. */
	public int getFixStatus() {
		return getIntField(1);
	}

	public String[] getSatelliteIds() {
		List<String> ids = new ArrayList<String>();
		for (int i = 2; i < 14; i++) {
			if (!getField(i).isEmpty()) {
				ids.add(getField(i));
			}
		}
		return ids.toArray(new String[0]);
	}

	public double getPositionDOP() {
		return getDoubleField(14);
	}

	public double getHorizontalDOP() {
		return getDoubleField(15);
	}
}
