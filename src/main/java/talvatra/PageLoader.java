package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * License source of the license wizard that also takes over the license data the wizard
 * collected when it finishes.
 */
public interface PageLoader extends LicenseSource {
    /**
     * Takes over the data, which is null when none was collected, and runs onDone afterwards.
     */
    void load(@Nullable byte[] data, String title, @NotNull DialogDisplayer displayer, @NotNull Runnable onDone);
}
