package net.sf.lorvorio.nmea.sentence;

import java.util.regex.Pattern;

/**
 * Checks the NMEA form and, when present, the checksum (XOR of the characters between '$' and '*').
 */
public class SentenceValidator {
	private static final Pattern FORM = Pattern.compile("^[$!][A-Z0-9]{5}(,[^*\\r\\n]*)*(\\*[0-9A-Fa-f]{2})?\\s*$");

	public static boolean isValid(String line) {
		if (line == null || !FORM.matcher(line).matches()) {
			return false;
		}
		int star = line.indexOf('*');
		if (star < 0) {
			return true;
		}
		int sum = 0;
		for (int i = 1; i < star; i++) {
			sum ^= line.charAt(i);
		}
		return sum == Integer.parseInt(line.substring(star + 1, star + 3), 16);
	}
}
