/*
 * Immutable holder for a SizeStore. The private constructor leaves the static factory as the only
 * way to build one, and getSizeStore returns the same instance that was passed in.
 */
package talvatra;

import com.miratra.app.gui.SizeStore;
import org.jetbrains.annotations.NotNull;

/**
 * Where a tool window keeps its bounds between sessions; a window opened for the first time gets
 * its default size.
 */
public final class TaskDefaults {
    @NotNull
    private final SizeStore sizeStore;

    private TaskDefaults(@NotNull SizeStore sizeStore) {
        this.sizeStore = sizeStore;
    }

    @NotNull
    public static TaskDefaults of(@NotNull SizeStore sizeStore) {
        return new TaskDefaults(sizeStore);
    }

    @NotNull
    public SizeStore getSizeStore() {
        return sizeStore;
    }
}
