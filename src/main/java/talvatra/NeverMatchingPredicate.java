/*
 * A StringPredicate that answers false to all three queries; it backs StringPredicate.NONE.
 */
package talvatra;

final class NeverMatchingPredicate implements StringPredicate
{
	public boolean isIgnored(String path)
	{
		return false;
	}

	public boolean isBinary(String path)
	{
		return false;
	}

	public boolean isHidden(String path)
	{
		return false;
	}
}
