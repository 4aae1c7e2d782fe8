/*
 * InputStreamSource wrapper that counts the bytes read through the stream it opens. Each
 * openStream call replaces the counter, so getLength reports the most recently opened stream, or
 * -1 if none was opened. The second constructor ignores its SizeLimitedSource argument.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

final class HashingSource implements InputStreamSource
{
	private final InputStreamSource source;
	private CountingInputStream hashStream;

	private HashingSource(@NotNull InputStreamSource source)
	{
		this.source = source;
	}

	@Override
	public InputStream openStream() throws IOException
	{
		InputStream stream = source.openStream();
		hashStream = new CountingInputStream(stream);
		final CountingInputStream result = hashStream;
		if (result == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	@Override
	public String toString()
	{
		return source.toString();
	}

	public long getLength()
	{
		return hashStream != null ? hashStream.getCount() : -1;
	}

	/**
	 * The sizeLimitedSource argument is not stored or used.
	 */
	HashingSource(InputStreamSource streamSource2, SizeLimitedSource sizeLimitedSource)
	{
		this(streamSource2);
	}
}
