package talvatra;

/**
 * Gives access to a matcher source.
 */
public interface SourceProvider2 {
	MatcherSource getSource();
}
