/*
 * A LogSource whose local root is fixed at construction and never changes; a null root is kept and
 * returned as it is.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Log source of a fixed working copy root, such as the common root of the files being committed.
 */
final class SetLogSource implements LogSource {
    @Nullable
    private final LocalRoot localRoot;

    SetLogSource(@Nullable LocalRoot localRoot) {
        this.localRoot = localRoot;
    }

    @Nullable
    @Override
    public LocalRoot getLocalRoot() {
        return localRoot;
    }
}
