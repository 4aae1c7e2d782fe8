package talvatra;

/**
 * Holds up to three editors in the order they were added.
 */
public final class EditorGroup
{
	private LabeledField2 first;

	private LabeledField2 second;

	private LabeledField2 third;

	public LabeledField2 getFirst( )
	{
		return this.first;
	}

	public LabeledField2 getSecond( )
	{
		return this.second;
	}

	public LabeledField2 getThird( )
	{
		return this.third;
	}

	private boolean contains( final LabeledField2 editor )
	{
		// Identity comparison, so only the same instance counts as present.
		return this.first == editor || this.second == editor || this.third == editor;
	}

	final void addEditor( final LabeledField2 editor )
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
			// A fourth editor cannot be held and is an error.
			throw new BugException( "too much editors added" );
		}
	}

	final void addIfAbsent( final LabeledField2 editor )
	{
		if ( contains( editor ) )
		{
			return;
		}

		addEditor( editor );
	}
}
