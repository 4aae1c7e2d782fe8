/*
 * Three per-path queries (ignored, binary, hidden); NONE answers false to each.
 */
package talvatra;

public interface StringPredicate
{
	public static final StringPredicate NONE = new NeverMatchingPredicate();

	public boolean isIgnored(String input);

	public boolean isBinary(String input);

	public boolean isHidden(String input);
}
