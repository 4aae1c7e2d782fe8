package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * The progress of refreshing one location: the bytes transferred so far (null while unknown) and
 * whether the location is being updated from the repository.
 */
public final class ProgressState {
    @Nullable
    private final Long bytesTransferred;
    private final boolean updating;

    public ProgressState(@Nullable Long bytesTransferred, boolean updating) {
        this.bytesTransferred = bytesTransferred;
        this.updating = updating;
    }

    @Nullable
    public Long getBytesTransferred() {
        return bytesTransferred;
    }

    public boolean isUpdating() {
        return updating;
    }

    @Override
    public String toString() {
        return (updating ? "updating" : "loading") + (bytesTransferred != null ? " " + bytesTransferred + " bytes" : "");
    }
}
