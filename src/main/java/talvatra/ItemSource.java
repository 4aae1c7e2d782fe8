/*
 * A single getter, whose list is annotated as never null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Owner of the list a table edits.
 */
public interface ItemSource {
    @NotNull
    ObservableList getItems();
}
