package talvatra;

/**
 * What a finished commit reports: the repository's commit info with the new revision, or null
 * when the commit produced none.
 */
public interface CommitInfo {

    /**
     * The JavaHL type is named in full because this interface has the same simple name.
     */
    org.apache.subversion.javahl.CommitInfo getRevisionInfo();
}
