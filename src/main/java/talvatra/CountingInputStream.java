/*
 * Wraps another stream and adds every byte that reads and skips actually return to one long
 * counter. getCount can be polled at any time during or after reading.
 */
package talvatra;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Counts the bytes read (and skipped) through it.
 */
final class CountingInputStream extends FilterInputStream
{
	private long count;

	CountingInputStream(@NotNull InputStream in)
	{
		super(in);
	}

	@Override
	public int read() throws IOException
	{
		final int result = super.read();
		// -1 marks the end of the stream and is not a byte, so it leaves the count unchanged.
		if (result != -1)
		{
			count++;
		}
		return result;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		final int result = super.read(b, off, len);
		// Only positive results are added; -1 at end of stream and 0 for an empty request leave
		// the count alone.
		if (result > 0)
		{
			count += result;
		}
		return result;
	}

	@Override
	public long skip(long n) throws IOException
	{
		final long result = super.skip(n);
		// Adds what was actually skipped, which can be less than n. For example, n of 10 with only
		// 3 bytes left adds 3.
		count += result;
		return result;
	}

	@Override
	public boolean markSupported()
	{
		// Without mark and reset the stream never rewinds, so a byte already counted is never read
		// and counted again through it.
		return false;
	}

	public long getCount()
	{
		return count;
	}
}
