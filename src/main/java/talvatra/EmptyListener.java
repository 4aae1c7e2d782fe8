/*
 * Implements every UpdateOptions callback as a no-op, so an instance can be passed wherever a
 * listener is required but releases, revisions, repositories, errors and empty results need no
 * reaction.
 */
package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class EmptyListener implements UpdateOptions {
    @Override
    public void onRelease(@NotNull ReleaseInfo releaseInfo) {
    }

    @Override
    public void onRevision(@NotNull RevisionInfo revisionInfo) {
    }

    @Override
    public void onMajor(@NotNull MajorInfo majorInfo) {
    }

    @Override
    public void onRepository(@NotNull RepositoryDescriptor repositoryDescriptor) {
    }

    @Override
    public void onError(@NotNull String message, @NotNull IOException e) {
    }

    @Override
    public void onNothing() {
    }
}
