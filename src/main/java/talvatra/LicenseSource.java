package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the license page takes license data from: the license file already known, and the reading
 * of a license file the user chose.
 */
public interface LicenseSource {
    /**
     * The license file already registered, or null when there is none.
     */
    @Nullable
    File getFile();

    /**
     * Reads the chosen license file and hands its data to the consumer; problems are reported for
     * the editor through the displayer.
     */
    void process(@NotNull File licenseFile, @NotNull Editor editor, boolean ready, @NotNull DialogDisplayer displayer,
                 @NotNull ValueCallback consumer);
}
