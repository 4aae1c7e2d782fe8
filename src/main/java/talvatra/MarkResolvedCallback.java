/*
 * Mark-resolved hook of the main merge window. It marks the file resolved with the merged version
 * through a refreshing ConflictResolver run, then continues with the given runnable.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class MarkResolvedCallback implements ConflictRunner {
    private final SvnContext workingCopy;
    private final LocalRoot file;

    public MarkResolvedCallback(SvnContext workingCopy, LocalRoot file) {
        this.workingCopy = workingCopy;
        this.file = file;
    }

    @Override
    public void runConfirmed(boolean confirmed, @NotNull Runnable runnable, @NotNull DialogDisplayer owner) {
        NodeFactory environment = workingCopy.getRightView();
        
        // If the working copy's right view is gone, nothing is marked and only the continuation
        // runs.
        if (environment == null) {
            runnable.run();
            return;
        }
        
        Log.logWarning();
        RefreshingCommand.run(workingCopy, new ConflictResolver(Collections.singletonList(file), Depth3.EMPTY, ConflictVersion2.MERGED, environment), StatusChangeRecorder.ofTitle("Mark Resolved"));
        // The continuation runs after RefreshingCommand.run returns.
        runnable.run();
    }
}
