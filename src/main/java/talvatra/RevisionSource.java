package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Names the repository location that revisions and log messages are taken from.
 */
public interface RevisionSource {
    /**
     * Null when no location is known.
     */
    @Nullable
    RepoUrl getUrl();
}
