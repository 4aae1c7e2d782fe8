/*
 * Holds the optional notice a tree build returns. COMPLETE is the shared instance with a null
 * notice.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * What a TreeBuilder reports besides the items: a notice for the search panel, for example that
 * not every sub directory could be searched, or none.
 */
public final class TreeBuildResult {
    /**
     * All items were built; there is nothing to tell.
     */
    public static final TreeBuildResult COMPLETE = new TreeBuildResult(null);

    @Nullable
    private final String notice;

    /**
     * A null notice means the same as COMPLETE but makes a distinct object, so compare results by
     * getNotice, not by identity.
     */
    public TreeBuildResult(@Nullable String notice) {
        this.notice = notice;
    }

    @Nullable
    public String getNotice() {
        return notice;
    }
}
