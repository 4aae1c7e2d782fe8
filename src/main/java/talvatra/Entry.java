/*
 * Interface for a table row: a name and a Property object, both annotated as never null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A row of the file table with a name and the property values the property columns show.
 */
public interface Entry {
    @NotNull
    String getName();

    @NotNull
    Property getProperties();
}
