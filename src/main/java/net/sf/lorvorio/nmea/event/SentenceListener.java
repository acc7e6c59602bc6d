package net.sf.lorvorio.nmea.event;

/**
 * Receives parsed sentences from a SentenceHandler.
 */
public interface SentenceListener {
	void sentenceRead(SentenceEvent event);
}
