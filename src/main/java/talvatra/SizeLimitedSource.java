/*
 * Source wrapper that caps every opened stream at FileContent.maximumFileSize through
 * LimitedInputStream; FileContent.limitSize uses it only when that maximum is non-zero.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;

final class SizeLimitedSource implements InputStreamSource
{
	final InputStreamSource source;

	SizeLimitedSource(InputStreamSource source)
	{
		this.source = source;
	}

	@Override
	public InputStream openStream()
		throws IOException
	{
		final InputStream stream = source.openStream();
		final LimitedInputStream result = new LimitedInputStream(stream, FileContent.maximumFileSize);
		if (result == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}
}
