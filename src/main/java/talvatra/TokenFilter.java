/*
 * Has a single abstract method, so it can be supplied as a lambda.
 */
package talvatra;

/**
 * Tells a line splitter whether empty lines are dropped.
 */
public interface TokenFilter {
    boolean isIgnored();
}
