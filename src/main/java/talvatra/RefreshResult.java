/*
 * Holds one refreshed tree entry, a recursive flag, and its file and directory collections. The
 * getters return read-only views of those collections, or null when none were given.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RefreshResult
{
	private final TreeEntry node;
	private final boolean recursive;

	private final List files;
	private final List dirs;


	public RefreshResult( TreeEntry node, boolean recursive, Collection files, Collection dirs )
	{
		this.node = node;
		this.recursive = recursive;
		// Copying the given collections keeps later changes by the caller out of this result; a
		// null argument stays null, and the matching getter then returns null as well.
		this.files = files != null ? new ArrayList( files ) : null;
		this.dirs = dirs != null ? new ArrayList( dirs ) : null;
	}

	@Override
	public String toString()
	{
		// Shows only the node, so the flag and the collections do not appear in the text.
		return node.toString();
	}

	public TreeEntry getNode()
	{
		return node;
	}

	public Collection getFiles()
	{
		return files != null ? Collections.unmodifiableCollection( files ) : null;
	}

	public Collection getDirs()
	{
		return dirs != null ? Collections.unmodifiableCollection( dirs ) : null;
	}
}
