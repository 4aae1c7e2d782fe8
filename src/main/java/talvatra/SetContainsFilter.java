/*
 * An object filter that accepts a value when the wrapped set contains it.
 */
package talvatra;

import java.util.Set;

final class SetContainsFilter extends ObjectFilter
{
	final Set values;

	SetContainsFilter(Set set)
	{
		super();
		this.values = set;
	}

	protected boolean accepts(String s)
	{
		return values.contains(s);
	}

	@Override
	protected boolean accepts(Object obj)
	{
		// The argument is cast to String, so a non-String argument throws ClassCastException.
		return accepts((String) obj);
	}
}
