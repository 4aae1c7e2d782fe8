/*
 * Snapshot of the scanned states for one directory, stamped with the time it was stored and the
 * admin root it is watched under.
 */
package talvatra;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class CachedFileStates
{
	private final Map states;
	private final long timestamp;
	private final File file;

	public CachedFileStates(final Map states, final long timestamp, final File file)
	{
		this.file = file;
		// The caller's map is copied here, so later changes to it do not reach the snapshot;
		// getStates hands out this copy itself.
		this.states = new HashMap(states);
		this.timestamp = timestamp;
	}

	public Map getStates()
	{
		return states;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public File getFile()
	{
		return file;
	}
}
