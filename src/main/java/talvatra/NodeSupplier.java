package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies the working copy root that an editor currently works on; null while there is none.
 */
public interface NodeSupplier {
    @Nullable
    LocalRoot getRoot();
}
