/*
 * A checked IOException whose message names the limit; for example, 1024 gives "File is larger
 * than 1024 bytes."
 */
package talvatra;

import java.io.IOException;

/**
 * Signals that a read went past the size limit for loaded files.
 */
public final class FileTooLargeException extends IOException
{
	public FileTooLargeException(long limit)
	{
		super("File is larger than " + limit + " bytes.");
	}
}
