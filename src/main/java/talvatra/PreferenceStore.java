/*
 * Supplies the locator settings that compare commands begin with.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the locator settings the compare commands start with.
 */
public interface PreferenceStore {
    @NotNull
    LocatorConfig getValue();
}
