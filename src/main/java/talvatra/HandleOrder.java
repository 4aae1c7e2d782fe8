/*
 * Orders busy cursor handles by descending level, so the manager's first busy handle is always the
 * one with the highest level.
 */
package talvatra;

import java.util.Comparator;

class HandleOrder implements Comparator
{
	final BusyCursorManager owner;

	HandleOrder( final BusyCursorManager owner )
	{
		this.owner = owner;
	}

	public int compareHandles( final BusyCursorHandle h1, final BusyCursorHandle h2 )
	{
		return -Comparators.compareInts( h1.level, h2.level );
	}

	@Override
	public int compare( final Object o1, final Object o2 )
	{
		return compareHandles( (BusyCursorHandle) o1, (BusyCursorHandle) o2 );
	}
}
