/*
 * Extends RevisionSource with getTarget and implements getUrl by returning it, so an
 * implementation supplies only getTarget. Both then agree unless getUrl is overridden.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies the repository URL that an editor currently works on; null while there is none.
 */
public interface TargetProvider extends RevisionSource {
    @Nullable
    RepoUrl getTarget();

    /**
     * The editor's URL is the location revisions and log messages are taken from.
     */
    @Override
    @Nullable
    default RepoUrl getUrl() {
        return getTarget();
    }
}
