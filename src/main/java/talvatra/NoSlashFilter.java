/*
 * An item filter that accepts only names without a '/'; PathCompleter passes it to the comparator
 * when sorting completions.
 */
package talvatra;

class NoSlashFilter extends ItemFilter
{
	final PathCompleter completer;

	NoSlashFilter(PathCompleter completer)
	{
		this.completer = completer;
	}

	protected boolean acceptsName(String name)
	{
		return name.indexOf('/') < 0;
	}

	protected boolean accepts(Object o)
	{
		return acceptsName((String) o);
	}
}
