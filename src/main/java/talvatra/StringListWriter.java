/*
 * Writes every line to the writer with the separator only between neighbouring lines, so none
 * follows the last line and an empty list writes nothing.
 */
package talvatra;

import java.io.IOException;
import java.io.Writer;

public final class StringListWriter {
	public static void writeJoined(TextLines lines, Writer target, LineSeparator separator) throws IOException {
		if (lines == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (separator == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		int count = lines.size();
		int i = 0;
		while (i < count) {
			target.write(lines.get(i));
			// Three lines come out as line0, separator, line1, separator, line2.
			if (i < count - 1) {
				separator.writeTo(target);
			}
			++i;
		}
	}


}
