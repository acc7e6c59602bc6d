package net.sf.lorvorio.nmea.sentence;

/**
 * Sentence ids the parser knows.
 */
public enum SentenceId {
	GGA, GLL, GSA, GSV, RMC, VTG
}
