package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Listener that ignores every callback, including errors and completion; extend it to override
 * only the events needed.
 */
public class EmptyListener implements InfoListener {
    @Override
    public void onReleaseInfo(@NotNull ReleaseInfo releaseInfo) {
    }

    @Override
    public void onRevisionInfo(@NotNull RevisionInfo revisionInfo) {
    }

    @Override
    public void onMajorInfo(@NotNull MajorInfo majorInfo) {
    }

    @Override
    public void onRepositoryDescriptor(@NotNull RepositoryDescriptor repositoryDescriptor) {
    }

    @Override
    public void onError(@NotNull String message, @NotNull IOException e) {
    }

    @Override
    public void onDone() {
    }
}
