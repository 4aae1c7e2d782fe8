/*
 * Five kinds: the three layout roles, the layout root and the folders in between, so a switch over
 * it has five cases.
 */
package talvatra;

/**
 * Where a repository location lies in the trunk/branches/tags layout of its project.
 */
public enum LocationKind {
    /**
     * The root of the layout (or of an external).
     */
    ROOT,
    TRUNK,
    BRANCH,
    TAG,
    /**
     * A folder between the root and the trunk, branches or tags, for example "branches" itself.
     */
    INTERMEDIATE
}
