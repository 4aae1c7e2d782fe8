/*
 * Immutable pair of a local working-copy root and a repository URL, as returned for a selected log
 * entry.
 */
package talvatra;

public class PathRevision {
    private final LocalRoot location;
    private final RepoUrl revision;

    public PathRevision(LocalRoot location, RepoUrl revision) {
        this.location = location;
        this.revision = revision;
    }

    public LocalRoot getLocation() {
        return this.location;
    }

    public RepoUrl getRevision() {
        return this.revision;
    }
}
