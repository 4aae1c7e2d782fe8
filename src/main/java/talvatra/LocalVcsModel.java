/*
 * Implementations must return a local root and never null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A model of a local working copy, whose paths are resolved below its local root.
 */
public interface LocalVcsModel {
    @NotNull
    LocalRoot getLocalRoot();
}
