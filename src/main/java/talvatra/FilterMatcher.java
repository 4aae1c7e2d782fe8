/*
 * Matches items against a compiled query, using a matcher source the factory creates with its flag
 * set to true and default options. The matches and compile overrides check their arguments for
 * null and then delegate to SearchMatcher.
 */
package talvatra;

public abstract class FilterMatcher extends SearchMatcher {
	/**
	 * multiValued decides whether an item's text is split on NUL characters before matching.
	 */
	protected FilterMatcher(boolean multiValued) {
		super(multiValued);
	}

	@Override
	protected MatcherSource getSource() {
		MatcherSource result = MatcherSourceFactory.create(true, MatchOptions.DEFAULT);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	@Override
	public boolean matches(CompiledMatcher matcher, Object item) {
		if (matcher == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		return super.matches(matcher, item);
	}

	@Override
	public CompiledMatcher compile(String query) {
		if (query == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		CompiledMatcher result = super.compile(query);
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}
}
