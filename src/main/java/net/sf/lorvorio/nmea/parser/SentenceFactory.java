package net.sf.lorvorio.nmea.parser;

import net.sf.lorvorio.nmea.sentence.GSASentence;
import net.sf.lorvorio.nmea.sentence.GSVSentence;
import net.sf.lorvorio.nmea.sentence.Sentence;

/**
 * Makes the sentence object for a valid NMEA line (GSA and GSV get their own types).
 */
public class SentenceFactory {
	private static final SentenceFactory INSTANCE = new SentenceFactory();

	public static SentenceFactory getInstance() {
		return INSTANCE;
	}

	public Sentence createParser(String line) {
		Sentence s = new Sentence(line);
		if ("GSA".equals(s.getSentenceId())) {
			return new GSASentence(line);
		}
		if ("GSV".equals(s.getSentenceId())) {
			return new GSVSentence(line);
		}
		return s;
	}
}
