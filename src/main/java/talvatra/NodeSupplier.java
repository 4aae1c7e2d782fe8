/*
 * getLocalRoot forwards to getRoot, so an implementation supplies only getRoot, and both are null
 * together while there is no working copy.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Supplies the working copy root that an editor currently works on; null while there is none.
 */
public interface NodeSupplier extends LogSource {
    @Nullable
    LocalRoot getRoot();

    /**
     * The editor's root is the working copy whose sessions offer earlier log messages.
     */
    @Override
    @Nullable
    default LocalRoot getLocalRoot() {
        return getRoot();
    }
}
