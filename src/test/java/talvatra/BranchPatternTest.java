package talvatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class BranchPatternTest {

    /**
     * Turns each string into a RepositoryPath and wraps them, in the given order, as one pattern
     * list.
     */
    private static PathPatternList patterns(String... paths) {
        ArrayList<RepositoryPath> list = new ArrayList<RepositoryPath>();
        for (String path : paths) {
            list.add(RepositoryPath.fromString(path));
        }
        return new PathPatternList(list);
    }

    @Test
    public void aPathInsideABranchHasTheBranchRootAsPrefix() {
        PathPatternList branches = patterns("/branches/*", "/project/branches/*");
        assertEquals("/branches/feature",
            branches.findPrefix(RepositoryPath.fromString("/branches/feature/src/Main.java")).getPath());
        // A path that is itself the branch root returns that root.
        assertEquals("/project/branches/1.x",
            branches.findPrefix(RepositoryPath.fromString("/project/branches/1.x")).getPath());
        assertNull(branches.findPrefix(RepositoryPath.fromString("/trunk/src")));
        assertFalse(branches.getRecursive());
    }

    @Test
    public void onlyProperAncestorsOfAPatternLieAboveTheBranches() {
        PathPatternList branches = patterns("/branches/*");
        // "/branches" lies above the pattern, so it matches but is no branch and has no prefix.
        assertTrue(branches.matches(RepositoryPath.fromString("/branches")));
        assertFalse(branches.matches(RepositoryPath.fromString("/branches/feature")));
        assertNull(branches.findPrefix(RepositoryPath.fromString("/branches")));
        assertTrue(patterns("/").getRecursive());
    }
}
