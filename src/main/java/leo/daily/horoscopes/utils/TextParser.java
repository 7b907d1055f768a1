package leo.daily.horoscopes.utils;

public class TextParser {
	/** The text up to its first line break, trimmed. */
	public static String getFirstParagraph(String text) {
		// Only '\n' ends the paragraph. A '\r' before it is removed by trim(). A null text throws.
		// For example, " One \nTwo" gives "One".
		int end = text.indexOf('\n');
		return (end < 0 ? text : text.substring(0, end)).trim();
	}
}
