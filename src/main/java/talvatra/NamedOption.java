/*
 * Single accessor for the non-null name an option is offered under.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An option offered under a name.
 */
public interface NamedOption {
    @NotNull
    String getName();
}
