/*
 * Adds to ClientNotifyListener a callback that takes a change recorder, a context and an optional
 * progress monitor.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClientEventListener extends ClientNotifyListener {
    void onEvent(@NotNull ChangeRecorder recorder, @NotNull Context context, @Nullable ProgressMonitor progressMonitor);
}
