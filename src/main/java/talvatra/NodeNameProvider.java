/*
 * Single-method interface naming a file tree entry; the result is never null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The name an entry of the file tree is shown and sorted by.
 */
public interface NodeNameProvider {
    @NotNull
    String getNodeName(@NotNull TreeEntry entry);
}
