/*
 * Passes a log anchor's changed-path count through the key provider's revision hook, so entries
 * can be keyed by how many paths they touched.
 */
package talvatra;

/**
 * Supplies the changed-path count as the key value under the file count label.
 */
final class ChangedPathCountColumn extends AbstractKeyProvider<LogAnchor>
{
	public ChangedPathCountColumn()
	{
		super( LogStrings.getFileCountLabel() );
	}

	@Override
	protected long getRevision( final LogAnchor anchor )
	{
		return anchor.getChangedPathCount();
	}
}
