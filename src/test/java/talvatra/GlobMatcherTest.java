/*
 * Checks GlobMatcher.matches2. * matches a run of characters and ? exactly one, a dot matches only
 * itself, the whole name must match, and a null pattern matches nothing.
 */
package talvatra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GlobMatcherTest {

    @Test
    public void wildcardsMatchRunsAndSingleCharactersAndDotsStandForThemselves() {
        assertTrue(GlobMatcher.matches2("*.java", "Main.java"));
        assertTrue(GlobMatcher.matches2("a?c", "abc"));
        assertFalse(GlobMatcher.matches2("a?c", "ac"));
        assertFalse(GlobMatcher.matches2("*.java", "Mainxjava"));
        assertFalse(GlobMatcher.matches2("*.java", "Main.java.bak"));
        assertFalse(GlobMatcher.matches2(null, "x"));
    }
}
