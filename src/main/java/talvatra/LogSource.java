package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Names the working copy whose commit sessions offer earlier log messages.
 */
public interface LogSource {
    /**
     * Null when there is no working copy to take messages from.
     */
    @Nullable
    LocalRoot getLocalRoot();
}
