/*
 * Reuses the revision slot of RevisionInfo3 to carry a byte count. The Transactions view can then
 * show a location's refresh progress in the place where it shows revisions.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * The progress of refreshing one location: the bytes transferred so far (null while unknown) and
 * whether the location is being updated from the repository; the Transactions view reads it as
 * the {@link RevisionInfo3} of the location.
 */
public final class ProgressState extends RevisionInfo3 {
    public ProgressState(@Nullable Long bytesTransferred, boolean updating) {
        super(bytesTransferred, updating);
    }

    @Nullable
    public Long getBytesTransferred() {
        return getRevision();
    }

    @Override
    public String toString() {
        // Example: (1024, false) gives "loading 1024 bytes", and (null, true) gives "updating",
        // because the count is left out while it is unknown.
        return (isUpdating() ? "updating" : "loading") + (getRevision() != null ? " " + getRevision() + " bytes" : "");
    }
}
