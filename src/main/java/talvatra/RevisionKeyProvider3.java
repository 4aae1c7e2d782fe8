package talvatra;

/**
 * Supplies the changed-path count as the key value under the file count label.
 */
final class RevisionKeyProvider3 extends AbstractKeyProvider<LogAnchor>
{
	public RevisionKeyProvider3()
	{
		super( LogStrings.getFileCountLabel() );
	}

	@Override
	protected long getRevision( final LogAnchor anchor )
	{
		return anchor.getChangedPathCount();
	}
}
