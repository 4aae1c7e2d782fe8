/*
 * Holds up to three editors in the order they were added, filling first, then second, then third;
 * a fourth add throws BugException.
 */
package talvatra;

public final class EditorGroup
{
	private LabeledEditor first;

	private LabeledEditor second;

	private LabeledEditor third;

	public LabeledEditor getFirst( )
	{
		return this.first;
	}

	public LabeledEditor getSecond( )
	{
		return this.second;
	}

	public LabeledEditor getThird( )
	{
		return this.third;
	}

	private boolean contains( final LabeledEditor editor )
	{
		// Compares by identity, so a null editor matches while any slot is still empty.
		return this.first == editor || this.second == editor || this.third == editor;
	}

	final void addEditor( final LabeledEditor editor )
	{
		if ( this.first == null )
		{
			this.first = editor;
		}
		else if ( this.second == null )
		{
			this.second = editor;
		}
		else if ( this.third == null )
		{
			this.third = editor;
		}
		else
		{
			throw new BugException( "too much editors added" );
		}
	}

	final void addIfAbsent( final LabeledEditor editor )
	{
		if ( contains( editor ) )
		{
			return;
		}

		addEditor( editor );
	}
}
