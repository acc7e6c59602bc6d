package net.sf.lorvorio.nmea.event;

import net.sf.lorvorio.nmea.sentence.Sentence;

import java.util.EventObject;

/**
 * A sentence read from the stream.
 */
public class SentenceEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final Sentence sentence;

	public SentenceEvent(Object source, Sentence sentence) {
		super(source);
		this.sentence = sentence;
	}

	public Sentence getSentence() {
		return sentence;
	}
}
