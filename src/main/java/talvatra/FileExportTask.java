/*
 * Exports one repository URL to a local file, either directly through the static exportRevision or
 * as a SubversionTask whose execute calls it with fixed choices. exportRevision settles the
 * revision first and can collect properties at that same revision. It then runs the client's
 * updateFile with that revision and can mark the file read-only. The constructor only stores its
 * arguments for execute.
 */
package talvatra;

import java.io.File;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Background task that exports one URL at a revision to a local file.
 */
public final class FileExportTask extends SubversionTask {
    private final RepoUrl url;
    /**
     * May be null; the latest revision is then looked up when execute runs, not when the task is
     * built.
     */
    private final Long revision;
    private final File target;
    private final boolean ignoreExternals;
    private final Runnable onComplete;


    // Falls back to the revision reported for the URL when no revision is given
    public static long exportRevision(RepoUrl paramSvnUrl, @Nullable Long paramLong, File paramFile, boolean paramBoolean1, boolean paramBoolean2, Context paramContext, @Nullable List paramList) {
        // A null revision means the current revision reported for the URL; that value is also
        // returned.
        long l = paramLong != null ? paramLong.longValue() : paramContext.open(paramSvnUrl).getLatestRevision();

        // The properties are added to the caller's list before the file is written, so the list
        // already holds them if the export call then fails.
        if (paramList != null) {
            // Properties are read at the same fixed revision as the export, so both match.
            paramList.addAll(PropertyFetcher.fetchProperties(paramSvnUrl, Revision.getInstance(l), paramContext));
        }

        Revision localRevision = Revision.getInstance(l);
        // Peg and operative revision are the same; the flag is inverted before it reaches the
        // export call.
        paramContext.getClient().updateFile(paramSvnUrl, paramFile, localRevision, localRevision, true, false, !paramBoolean1, Depth3.EMPTY, null);
        if (paramBoolean2) {
            // Optionally marks the exported file read-only after the export.
            paramFile.setReadOnly();
        }
        return l;
    }

    public FileExportTask(RepoUrl paramSvnUrl, Long paramLong, File paramFile, boolean paramBoolean, @NotNull ClientContext2 paramClientContext2, @NotNull DialogDisplayer paramDialogDisplayer, @NotNull Runnable paramRunnable) {
        super(paramClientContext2, paramDialogDisplayer);
        this.url = paramSvnUrl;
        this.revision = paramLong;
        this.target = paramFile;
        this.ignoreExternals = paramBoolean;
        this.onComplete = paramRunnable;
    }

    @Nullable
    protected EdtRunnable execute(Context paramContext, CommandRequest paramCommandRequest, CancelToken paramProgressCallback3) {
        // Never marks the result read-only and collects no properties.
        exportRevision(this.url, this.revision, this.target, this.ignoreExternals, false, paramContext, null);

        // Runs on the worker thread after the export finishes.
        this.onComplete.run();

        return null;
    }
}
