/*
 * A FileMonitorController that passes each delivered batch of changes, tagged with its owning
 * model, to a ModelFileChangeListener. The superclass constructor runs first, so its null checks
 * on the shared arguments fire before the ones here and report different argument indexes.
 * Construction also registers the instance in the controllers list through the superclass.
 */
package talvatra;

import java.io.File;
import java.util.Set;

public class ModelRefreshController
extends FileMonitorController {
    private static final Logger2 LOG2 = Loggers.getLogger("sc.refresh.controller.model");
    private final VcsModel2 owner;
    /**
     * Holds the same File as the superclass root; used here only for the debug message.
     */
    private final File root2;
    private final ModelFileChangeListener listener;

    public ModelRefreshController(VcsModel2 owner2, File file, RepositoryPath repositoryPath, FileMonitor fileMonitor, ModelFileChangeListener onChangeListener, ActivityChecker activityChecker, Callbacks fileTask) {
        super(file, repositoryPath, fileMonitor, activityChecker, fileTask);
        // Reached only after the superclass accepted the shared arguments; the checks here mainly
        // cover owner2 and onChangeListener.
        if (owner2 == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (repositoryPath == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (fileMonitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (onChangeListener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (activityChecker == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (fileTask == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        this.owner = owner2;
        this.root2 = file;
        this.listener = onChangeListener;
    }

    @Override
    protected void onChanges(Set set) {
        // The supplier form of debug leaves the message unbuilt when debug logging is off.
        LOG2.debug(() -> "[" + this.root2 + "]: " + set);
        // Runs outside the controller lock, as refresh calls onChanges after releasing it.
        this.listener.onChange(this.owner, set);
    }
}
