/*
 * Static helper that walks a project's change targets and checks only those whose files are in the
 * given list, by relocating each one through a single client context. Each check logs an ADD note
 * on success or a FAILED error on failure. The log run is finished and the context closed in a
 * finally block. Afterwards a dialog reports how many checks failed.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Checks the working copies newly added to a project: each must be a versioned directory. The
 * outcome of each is reported in a log entry; failures are also shown to the user.
 */
public final class WorkingCopyProcessor {
    private WorkingCopyProcessor() {
    }

    /**
     * Checks the roots of changeEvent whose files are listed in workingCopies. A root that fails
     * the check is reported as failed; the roots stay recorded in changes either way.
     */
    public static void process(@NotNull List workingCopies, @NotNull ProjectState changeEvent, @NotNull LogSinkFactory sinkFactory,
                               @NotNull ClientContext2 clientContext, @NotNull ChangeRecorder changes,
                               @NotNull CommandRequest request, @NotNull DialogDisplayer dialogs) {
        ItemRoot log = sinkFactory.create(RunContext.create("Add Working Copies"));
        boolean success = false;
        int failures = 0;
        // One context serves every check; the finally block closes it even when an unexpected
        // exception leaves the loop.
        Context context = clientContext.createContext();
        try {
            for (ChangeTarget target : (List<ChangeTarget>) changeEvent.getChangeTargets()) {
                if (!workingCopies.contains(target.getFile())) {
                    continue;
                }
                request.setText("Checking " + target.getFile().getAbsolutePath());
                try {
                    ProjectState.relocate(target.getFile(), context);
                    log.report(ChangeAction3.ADD, target, target.getFile().getAbsolutePath(), ChangeScope.NOTE);
                } catch (SubversionException e) {
                    failures++;
                    // String.valueOf turns a null message into the text null instead of failing.
                    log.report(ChangeAction3.FAILED, target, String.valueOf(e.getMessage()), ChangeScope.ERROR);
                }
            }
            // success is set only when the loop ends normally, so any other exception leaves it
            // false when the log run finishes.
            success = failures == 0;
        } finally {
            context.close();
            log.finish(null, success);
        }
        if (failures > 0) {
            Dialogs.showSimple("Add Working Copies", failures + " of the added directories could not be checked as working copies; see the log for details.", null, false, dialogs);
        }
    }
}
