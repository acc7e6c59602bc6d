package net.sf.lorvorio.provider;

import net.sf.lorvorio.nmea.event.SentenceEvent;
import net.sf.lorvorio.nmea.event.SentenceListener;
import net.sf.lorvorio.nmea.io.SentenceHandler;
import net.sf.lorvorio.nmea.sentence.GSASentence;
import net.sf.lorvorio.nmea.sentence.GSVSentence;
import net.sf.lorvorio.nmea.sentence.Sentence;
import net.sf.lorvorio.nmea.sentence.SentenceId;
import net.sf.lorvorio.nmea.util.SatelliteInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the GPS chip's NMEA text into positions and satellite lists: GGA gives the position,
 * GSA the satellites used and DOPs, GSV the satellites in view with their signal.
 */
public class NmeaProvider {

	/** A position from the NMEA stream. */
	public static class PositionEvent {
		public double lat, lng, alt;
		public int satsUsed, satsVisible;
		public double mdop, track;
		public float speed;
		public double avgNoisy, mhdop;
		public Date time;
		public int fixsat;
	}

	/** One satellite in view. */
	public static class Satellite {
		public final String id;
		public final int snr;
		public final boolean used;

		Satellite(String id, int snr, boolean used) {
			this.id = id;
			this.snr = snr;
			this.used = used;
		}
	}

	public interface ProviderListener {
		void ticksUpdated(int satsUsed, int satsVisible, Date time, double lat, double lng, double alt, double track,
				double speed, double avgNoisy, double mhdop, int sateobj, double mdop);

		void posUpdated(double lat, double lng, double alt, int satsUsed, int satsVisible, int sateobj, double mdop,
				double track, double speed, double avgNoisy, double mhdop, Date time);

		void satellitesUpdate(int viewcount, int usedcount, List<Satellite> sateList);
	}

	private final CopyOnWriteArrayList<ProviderListener> listeners = new CopyOnWriteArrayList<ProviderListener>();
	private SentenceHandler handler;
	private String[] usedIds = new String[0];
	private double pdop, hdop;
	private int fixStatus;
	private final List<SatelliteInfo> inView = new ArrayList<SatelliteInfo>();
	private int inViewTotal;

	private final SentenceListener sentenceListener = new SentenceListener() {
		@Override
		public void sentenceRead(SentenceEvent event) {
			onSentence(event.getSentence());
		}
	};

	public void addListener(ProviderListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ProviderListener listener) {
		listeners.remove(listener);
	}

	public synchronized void start() {
		if (handler != null) {
			return;
		}
		handler = new SentenceHandler();
		handler.addSentenceListener(sentenceListener, SentenceId.GGA);
		handler.addSentenceListener(sentenceListener, SentenceId.GSA);
		handler.addSentenceListener(sentenceListener, SentenceId.GSV);
		handler.start();
	}

	public synchronized void stop() {
		if (handler != null) {
			handler.removeSentenceListener(sentenceListener);
			handler.stop();
			handler = null;
		}
	}

	/**
	 * NMEA text, one or more lines.
	 */
	public void process(String nmea) {
		SentenceHandler h = handler;
		if (h == null || nmea == null) {
			return;
		}
		for (String line : nmea.split("\\r?\\n")) {
			if (!line.trim().isEmpty()) {
				h.handleSentence(line.trim());
			}
		}
	}

	void onSentence(Sentence s) {
		if (s instanceof GSASentence) {
			GSASentence gsa = (GSASentence) s;
			usedIds = gsa.getSatelliteIds();
			pdop = gsa.getPositionDOP();
			hdop = gsa.getHorizontalDOP();
			fixStatus = gsa.getFixStatus();
		} else if (s instanceof GSVSentence) {
			GSVSentence gsv = (GSVSentence) s;
			if (gsv.getIntField(1) == 1) {
				inView.clear();
			}
			inViewTotal = gsv.getSatelliteCount();
			inView.addAll(gsv.getSatelliteInfo());
			if (gsv.getIntField(1) == gsv.getIntField(0)) {
				List<Satellite> sats = new ArrayList<Satellite>();
				for (SatelliteInfo si : inView) {
					sats.add(new Satellite(si.getId(), si.getNoise(), java.util.Arrays.asList(usedIds).contains(si.getId())));
				}
				for (ProviderListener l : listeners) {
					l.satellitesUpdate(inViewTotal, usedIds.length, sats);
				}
			}
		} else if ("GGA".equals(s.getSentenceId()) && !s.getField(1).isEmpty() && !s.getField(3).isEmpty()) {
			double lat = degrees(s.getField(1), 2) * ("S".equals(s.getField(2)) ? -1 : 1);
			double lng = degrees(s.getField(3), 3) * ("W".equals(s.getField(4)) ? -1 : 1);
			double alt = s.getDoubleField(8);
			int used = s.getIntField(6);
			double noisy = averageSnr();
			Date time = utcToday(s.getField(0));
			for (ProviderListener l : listeners) {
				l.posUpdated(lat, lng, alt, used, inViewTotal, fixStatus, pdop, 0, 0, noisy, hdop, time);
			}
		}
	}

	private double averageSnr() {
		if (inView.isEmpty()) {
			return 0;
		}
		double sum = 0;
		for (SatelliteInfo si : inView) {
			sum += si.getNoise();
		}
		return sum / inView.size();
	}

	/** "ddmm.mmmm" (degDigits of degrees) to degrees. */
	private static double degrees(String v, int degDigits) {
		double deg = Double.parseDouble(v.substring(0, degDigits));
		return deg + Double.parseDouble(v.substring(degDigits)) / 60.0;
	}

	private static Date utcToday(String hhmmss) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		if (hhmmss.length() >= 6) {
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmmss.substring(0, 2)));
			c.set(Calendar.MINUTE, Integer.parseInt(hhmmss.substring(2, 4)));
			c.set(Calendar.SECOND, Integer.parseInt(hhmmss.substring(4, 6)));
			c.set(Calendar.MILLISECOND, 0);
		}
		return c.getTime();
	}
}
