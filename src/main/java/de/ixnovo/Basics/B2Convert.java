package de.ixnovo.Basics;

/**
 * Umwandlungen von Zeichenketten fester Laenge
 */
public abstract class B2Convert {

	public static String fill(String s, int len) {
		return fill(s, len, ' ');
	}

	/**
	 * Left-aligned at exactly len characters: shorter text is filled on the right with c, longer
	 * text is cut. For example, ("A1", 4, '0') gives "A100".
	 */
	public static String fill(String s, int len, char c) {
		if (s.length() >= len)
			return s.substring(0, len);
		StringBuilder sb = new StringBuilder(len).append(s);
		while (sb.length() < len)
			sb.append(c);
		return sb.toString();
	}

	/**
	 * Right-aligned at exactly len characters: shorter text is filled on the left with c, longer
	 * text keeps its last len characters. For example, ("42", 4, '0') gives "0042".
	 */
	public static String fillLeft(String s, int len, char c) {
		if (s.length() >= len)
			return s.substring(s.length() - len);
		StringBuilder sb = new StringBuilder(len);
		while (sb.length() < len - s.length())
			sb.append(c);
		return sb.append(s).toString();
	}

	public static String withoutTrailingBlanks(String s) {
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == ' ')
			end--;
		return s.substring(0, end);
	}

	/**
	 * Counts the characters of s that are among allowed.
	 */
	public static int goodCharacters(String s, String allowed) {
		int cnt = 0;
		for (int i = 0; i < s.length(); i++) {
			if (allowed.indexOf(s.charAt(i)) >= 0)
				cnt++;
		}
		return cnt;
	}
}
