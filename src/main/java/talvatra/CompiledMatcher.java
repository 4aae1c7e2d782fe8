/*
 * A single test of whether a prepared pattern accepts a text.
 */
package talvatra;

/**
 * A search or filter pattern prepared for testing many texts.
 */
public interface CompiledMatcher {
    boolean matches(String text);
}
