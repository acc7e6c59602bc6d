package net.sf.lorvorio.nmea.sentence;

/**
 * One NMEA 0183 sentence: "$" talker id (2) + sentence id (3), comma-separated fields, "*" checksum.
 */
public class Sentence {
	private final String line;
	private final String talkerId;
	private final String sentenceId;
	private final String[] fields;

	public Sentence(String line) {
		this.line = line.trim();
		int star = this.line.indexOf('*');
		String body = this.line.substring(1, star >= 0 ? star : this.line.length());
		String[] parts = body.split(",", -1);
		this.talkerId = parts[0].substring(0, 2);
		this.sentenceId = parts[0].substring(2);
		this.fields = new String[parts.length - 1];
		System.arraycopy(parts, 1, fields, 0, fields.length);
	}

	public String getSentenceId() {
		return sentenceId;
	}

	public String getTalkerId() {
		return talkerId;
	}

	public String getField(int index) {
		return index < fields.length ? fields[index] : "";
	}

	public int getFieldCount() {
		return fields.length;
	}

	public int getIntField(int index) {
		String f = getField(index);
		return f.isEmpty() ? 0 : Integer.parseInt(f);
	}

	public double getDoubleField(int index) {
		String f = getField(index);
		return f.isEmpty() ? 0 : Double.parseDouble(f);
	}

	@Override
	public String toString() {
		return line;
	}
}
