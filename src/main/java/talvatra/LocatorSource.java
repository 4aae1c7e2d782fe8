/*
 * Implementors supply only getLocator; getLocatorConfig is a default that returns the same object,
 * so both names yield one frame manager.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the locator settings that compare and commit views pass on to the tasks they start.
 */
public interface LocatorSource {
    @NotNull
    LocatorConfig getLocator();

    /**
     * The same locator, as the command sessions read it.
     */
    @NotNull
    default LocatorConfig getLocatorConfig() {
        return getLocator();
    }
}
