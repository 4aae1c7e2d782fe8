/*
 * Runs a repository copy of a single source and reports the outcome to an item root. execute()
 * passes its stored values to RepositoryCopyOperation.copyEntries, then always calls
 * progress.finish with either the summary text or an error description.
 */
package talvatra;

import java.util.Collections;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

final class CopyFromRepositoryOperation extends SubversionTask {
    private final RepositoryTarget source;
    private final RepoUrl target;
    private final Long revision;
    private final String newName;
    private final boolean moveOnly;
    private final ItemRoot progress;

    public CopyFromRepositoryOperation(RepositoryTarget source, RepoUrl target, Long revision, String newName, boolean moveOnly, @NotNull ClientContext2 context, ItemRoot progress, @NotNull DialogDisplayer displayer) {
        super(context, displayer);

        this.source = source;
        this.target = target;
        this.revision = revision;
        this.newName = newName;
        this.moveOnly = moveOnly;
        this.progress = progress;
    }

    @Override
    protected EdtRunnable execute(Context context, CommandRequest request, CancelToken callback) throws SubversionException {
        request.setProgress(0L, 0L);
        // Stays "Interrupted" if copyEntries throws anything other than SubversionException, since
        // only that exception replaces it.
        String message = "Interrupted";
        boolean success = false;

        try {
            // copyEntries gets moveOnly false here; this object's moveOnly is passed as
            // forceMerge, and newName is passed as the commit message.
            message = RepositoryCopyOperation.copyEntries(Collections.singletonList(this.source), this.revision, this.target, false, this.moveOnly, this.newName, context);
            success = true;
        } catch (SubversionException e) {
            message = ErrorMessages.describeError(e);
            // Rethrown after the description is stored; the finally block still reports the
            // failure to progress.
            throw e;
        } finally {
            this.progress.finish(message, success);
        }

        return null;
    }
}
