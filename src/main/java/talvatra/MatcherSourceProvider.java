/*
 * Hands out one MatcherSource to callers that compile patterns through it.
 */
package talvatra;

/**
 * Gives access to a matcher source.
 */
public interface MatcherSourceProvider {
	MatcherSource getSource();
}
