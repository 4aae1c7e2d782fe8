/*
 * Wraps a stream and counts every byte read or skipped. The read that pushes the count past the
 * limit throws before it returns.
 */
package talvatra;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Passes at most the given number of bytes through; reading past them throws
 * {@link FileTooLargeException}.
 */
final class LimitedInputStream extends FilterInputStream
{
	private final long limit;
	/**
	 * The running total of bytes delivered or skipped. It only grows, because reset is not
	 * supported.
	 */
	private long count;

	LimitedInputStream(@NotNull InputStream in, long limit)
	{
		super(in);
		this.limit = limit;
	}

	@Override
	public int read() throws IOException
	{
		final int result = super.read();
		if (result != -1)
		{
			advance(1);
		}
		return result;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		final int result = super.read(b, off, len);
		// End of stream (-1) and zero-length reads add nothing to the count.
		if (result > 0)
		{
			advance(result);
		}
		return result;
	}

	@Override
	public long skip(long n) throws IOException
	{
		final long result = super.skip(n);
		// Skipped bytes count toward the limit, so skipping cannot get past it.
		advance(result);
		return result;
	}

	@Override
	public boolean markSupported()
	{
		// Mark is refused because a reset would replay bytes that are already counted.
		return false;
	}

	private void advance(long bytes) throws FileTooLargeException
	{
		count += bytes;
		// Reaching the limit exactly is allowed. With a limit of 10, the 11th byte throws, and
		// that byte has already been taken from the wrapped stream.
		if (count > limit)
		{
			throw new FileTooLargeException(limit);
		}
	}
}
