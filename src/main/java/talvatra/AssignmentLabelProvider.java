/*
 * Gives the row filter the text of each table row: toText casts the object to MoveGroupRow and
 * returns its name, and it rejects null with IllegalArgumentException.
 */
package talvatra;

/**
 * Provides the text of a {@code MoveGroupRow} for the assignment table.
 */
class AssignmentLabelProvider extends FilterMatcher
{
	final MergeAssignmentPanel owner;

	AssignmentLabelProvider(MergeAssignmentPanel x, boolean add)
	{
		super(add);
		owner = x;
	}

	protected String labelOf(MoveGroupRow row)
	{
		if (row == null) { throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null"); }

		return row.getName();
	}

	@Override
	protected String toText(Object x)
	{
		if (x == null) { throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null"); }

		// Any object that is not a MoveGroupRow throws ClassCastException here.
		return (labelOf((MoveGroupRow) x));
	}
}
