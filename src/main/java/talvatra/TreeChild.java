/*
 * Declares the name and parent link shared by tree leaves and directories.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A named node of a revision tree that knows the node above it (null at the top).
 */
public interface TreeChild {
    @NotNull
    String getName();

    Object getParentNode();
}
