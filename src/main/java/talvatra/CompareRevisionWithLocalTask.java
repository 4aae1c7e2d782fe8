/*
 * Compares a repository revision with a working-copy file. start creates a temp file for the
 * revision and hands a new task to the consumer. When the task runs, the top side is built from
 * the revision and that file, marked read-only, and the bottom side is the working file, which can
 * be saved back. The log operation context supplies the compare context, panel factory, locator
 * and callbacks that the base class needs.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Diff task comparing a repository revision, fetched into a temporary file, against a local
 * working-copy root.
 */
final class CompareRevisionWithLocalTask extends CompareCommandBase {
    private final CopyFrom revision;
    private final File file;
    private final LocalRoot entry;
    private final IgnoreBinaryMimeSettings settings;

    public static void start(CopyFrom revision, LocalRoot root, ContextConsumer context, DialogDisplayer window,
                             LogOperationContext context2, ClientContext2 manager) throws IOException {
        // The temp file name carries the revision number and the URL path, so each compared
        // revision gets its own file before the task runs.
        final File file = TempFiles.createTempFile("compare", "r" + revision.getRevision(), revision.getUrl().getName());
        // Reached only if the temp file was created; an IOException from it leaves no task queued.
        context.accept(new CompareRevisionWithLocalTask(window, revision, file, root, context2, manager));
    }

    private CompareRevisionWithLocalTask(DialogDisplayer window, CopyFrom revision, File file, LocalRoot root, LogOperationContext context2, ClientContext2 manager) {
        // The host serves as the compare context, while the revision set, the revision range's
        // registry and the client factory fill the panel factory, frame manager and callbacks
        // slots.
        super(createDescriptor(root, revision, context2), context2.getHost(), manager, context2.getRevisionSet(), context2.getRevisionRange().getRegistry(), context2.getClientFactory(), window);
        this.revision = revision;
        this.file = file;
        this.entry = root;
        // The ignore-binary setting is read from the same host's log model when the bottom side is
        // built.
        this.settings = context2.getHost().getLogModel();
    }

    @Override
    @NotNull
    protected CompareSide createTopDiff(Context context, CommandRequest state) {
        // The third argument is passed as true; the revision content is written to the temp file
        // created in start.
        @NotNull final CompareSide result = createDiffFromFile(revision, file, true, context, state);
        return result;
    }

    @Override
    @NotNull
    protected CompareSide createBottomDiff(Context context, CommandRequest state) {
        final File actual = entry.getFile();
        // The same translated base is used as both the left content and the left file, with the
        // working-copy file on the right.
        final SvnResource base = TranslatedFile.forFile(entry, getContext());
        // The arguments follow CompareSide.create: base is both the content source and the
        // encoding settings, the translated file supplies the properties, and actual is the side's
        // file, so the file-based tools get the working file.
        @NotNull final CompareSide result = CompareSide.create(base,
                TranslatedFile.createFor(entry, getContext()), base, actual, CompareSide.detectBinary(entry, context, settings.isIgnoreBinary()));
        return result;
    }

    @Override
    protected SideUpdater createHeader(EncodingHandler parent) {
        // Edits of the working side are written through entry, with Runnables.NO_OP as the
        // follow-up.
        return new SideUpdater(entry, parent, Runnables.NO_OP);
    }

    /**
     * Builds the diff header labels; for example revision 42 of a URL gives an original label
     * ending in " (42)", and the working copy is labelled " (HEAD)".
     */
    private static DiffDescriptor createDescriptor(LocalRoot root, CopyFrom revision, LogOperationContext context) {
        final String wcPath = root.getName();
        final String originalPath = revision.getUrl().getPath().getPath();
        final String wcRevision = root.getDisplayPath();
        // The label pairs the selection's description of the URL with the revision number in
        // parentheses.
        final String originalRevision = context.getSelection().describe(revision.getUrl()) + " (" + revision.getRevision() + ")";
        final String modifiedRevision = root.getDisplayPath() + " (HEAD)";
        return new DiffDescriptor(wcPath, originalPath, wcRevision, originalRevision, modifiedRevision);
    }
}
