/*
 * A single entry point that forwards type registration to FileCompareSettings2.register; it keeps
 * no state and cannot be instantiated.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the types inside the compare settings of the preferences: the file comparators and
 * their document settings, which the "CompareSettings" node holds.
 */
public final class SettingsRegistrar {
    private SettingsRegistrar() {
    }

    public static void register(@NotNull TypeRegistry registry) {
        FileCompareSettings2.register(registry);
    }
}
