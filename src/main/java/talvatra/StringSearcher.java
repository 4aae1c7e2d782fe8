/*
 * Plain substring search that lowercases both needle and text with the root locale when
 * case-insensitive, and returns a match as a point of start and length.
 */
package talvatra;

import java.util.Locale;

import org.eclipse.swt.graphics.Point;

public final class StringSearcher extends TextSearcher {
	private final String needle;
	private final boolean caseSensitive;

	public StringSearcher(String needle, boolean caseSensitive, DialogDisplayer options) {
		super(options);
		this.needle = normalize(needle, caseSensitive);
		this.caseSensitive = caseSensitive;
	}

	@Override
	public Point findMatch(String haystack, int startOffset, boolean backward) {
		String text = normalize(haystack, caseSensitive);
		int index;
		// A negative offset searches the whole text. Searching backward from offset n finds a
		// match that starts before n, so at n = 0 there is none.
		if (startOffset >= 0) {
			if (backward) {
				if (startOffset == 0) {
					return null;
				}
				index = text.lastIndexOf(needle, startOffset - 1);
			} else {
				index = text.indexOf(needle, startOffset);
			}
		} else {
			index = backward ? text.lastIndexOf(needle) : text.indexOf(needle);
		}
		if (index < 0) {
			return null;
		}
		return new Point(index, needle.length());
	}

	private String normalize(String text, boolean caseSensitive) {
		return caseSensitive ? text : text.toLowerCase(Locale.ROOT);
	}
}
