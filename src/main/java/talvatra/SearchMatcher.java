/*
 * Base for matching an item's text against a compiled query; subclasses supply the item's text and
 * the source that compiles queries. A multi-valued matcher splits the text on NUL characters and
 * succeeds as soon as any part matches.
 */
package talvatra;

abstract class SearchMatcher {
	private final boolean multiValued;

	protected abstract String toText(Object value);

	protected abstract MatcherSource getSource();

	protected SearchMatcher(boolean multiValued) {
		this.multiValued = multiValued;
	}

	public CompiledMatcher compile(String query) {
		if (query == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		CompiledMatcher result = getSource().compile(query);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	public boolean matches(CompiledMatcher matcher, Object item) {
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// An item whose text is null never matches.
		String text = toText(item);
		if (text == null) {
			return false;
		}
		if (!multiValued) {
			return matcher.matches(text);
		}
		// multiple values are separated by NUL characters
		int start = 0;
		do {
			int separator = text.indexOf('\0', start);
			// Example: "ab\0cd" tests "ab" and then "cd"; a trailing NUL, as in "ab\0", also tests
			// an empty part.
			String part = separator >= 0 ? text.substring(start, separator) : text.substring(start);
			if (matcher.matches(part)) {
				return true;
			}
			// With no separator left, separator is -1, so start becomes 0 and the loop ends.
			start = separator + 1;
		} while (start > 0);
		return false;
	}
}
