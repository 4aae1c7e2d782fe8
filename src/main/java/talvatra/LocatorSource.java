package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the locator settings that compare and commit views pass on to the tasks they start.
 */
public interface LocatorSource {
    @NotNull
    LocatorConfig getLocator();
}
