package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Knows the working copy roots that are open, each as one item of a {@link DriveApplicabilityList}.
 */
public interface RepositoryManager {

    /**
     * The open working copy roots, or null while none are known.
     */
    @Nullable
    DriveApplicabilityList getDriveApplicabilities();
}
