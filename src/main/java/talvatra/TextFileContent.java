/*
 * Splits a text source into lines without separators, while a detecting reader records which kind
 * of line separator the text uses; the result carries both. read owns the reader it opens and
 * closes it on every path.
 */
package talvatra;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of a text file, without their separators, and the kind of line separator it uses.
 */
final class TextFileContent
{
	@NotNull
	private final List lines;
	@NotNull
	private final LineSeparatorKind lineSeparator;

	/**
	 * Reads the whole source; the text after the last separator is the last line, empty when the
	 * text ends with one, so that joining the lines gives the text back. An empty source has no
	 * lines. Cancelling through the callback aborts the read.
	 */
	@NotNull
	static TextFileContent read(@NotNull InputStreamSource source, @NotNull ReaderOpener factory, @NotNull CancelToken callback)
		throws IOException, AbortException
	{
		final List lines = new ArrayList();
		final LineSeparatorDetectingReader reader = new LineSeparatorDetectingReader(factory.openReader(source));
		try
		{
			final StringBuilder line = new StringBuilder();
			boolean pendingCr = false;
			boolean lineOpen = false;
			// CR, LF and CR LF each end one line: a CR sets pendingCr, and an LF directly after it
			// is skipped. Example: "a\r\nb\n" gives "a" at the CR, skips the LF, gives "b" at the
			// last LF, and the empty tail then adds "", ending with ["a", "b", ""].
			for (int c = reader.read(); c != -1; c = reader.read())
			{
				if (pendingCr)
				{
					pendingCr = false;
					if (c == '\n')
					{
						continue;
					}
				}
				if (c == '\r' || c == '\n')
				{
					lines.add(line.toString());
					line.setLength(0);
					lineOpen = false;
					pendingCr = c == '\r';
					// Cancellation is checked once per line ending, so a long text without
					// separators is read to its end before any check.
					AbortException.check(callback);
				}
				else
				{
					line.append((char) c);
					lineOpen = true;
				}
			}
			// Only an empty source adds nothing here; "abc" with no separator adds "abc".
			if (lineOpen || !lines.isEmpty())
			{
				lines.add(line.toString());
			}
			// getSeparator is asked only after the whole text has passed through the reader.
			return new TextFileContent(lines, reader.getSeparator());
		}
		finally
		{
			reader.close();
		}
	}

	private TextFileContent(@NotNull List lines, @NotNull LineSeparatorKind lineSeparator)
	{
		this.lines = lines;
		this.lineSeparator = lineSeparator;
	}

	@NotNull
	List getLines()
	{
		return lines;
	}

	@NotNull
	LineSeparatorKind getLineSeparator()
	{
		return lineSeparator;
	}
}
