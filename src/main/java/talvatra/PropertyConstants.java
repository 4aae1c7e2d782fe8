/*
 * Lists the reserved svn: property names offered for user editing, in alphabetical order, as a
 * read-only list.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The names of the SVN properties a user may set.
 */
final class PropertyConstants {
    /**
     * Arrays.asList fixes the size and the unmodifiable wrapper also blocks set, so callers cannot
     * alter the entries.
     */
    public static final List svnProperties = Collections.unmodifiableList(Arrays.asList(
            "svn:auto-props",
            "svn:eol-style",
            "svn:executable",
            "svn:externals",
            "svn:global-ignores",
            "svn:ignore",
            "svn:keywords",
            "svn:mergeinfo",
            "svn:mime-type",
            "svn:needs-lock"));

    private PropertyConstants() {
    }
}
