/*
 * Runs a two-sided compare whose sides come from subclasses. The protected execute builds both
 * sides and lets CompareUtil decide whether a compare is worth opening. It then either runs an
 * external or per-file tool directly, or returns an EdtRunnable that opens the built-in window.
 * The public execute drives this through create and passes any returned runnable to
 * SwtThreads.runSync, together with the task's error handler. A null result at any step means
 * nothing further is shown.
 */
package talvatra;

import java.io.File;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares two sides of an item that subclasses build on a client context: a side may be a
 * repository revision fetched into a file, or a working file. Off the SWT thread the sides are
 * built and checked for differences; the external compare tool or the built-in compare window
 * is then started, as the compare settings for the file name ask.
 */
public abstract class CompareCommandBase extends SubversionTask {
    /**
     * Supplies the window title and the left and right titles and names; rightName also selects
     * the compare settings.
     */
    @NotNull
    private final DiffDescriptor titles;
    @NotNull
    private final CompareContext compareContext;
    @NotNull
    private final PanelFactory panelFactory;
    @NotNull
    private final LocatorConfig frameManager;
    @NotNull
    private final Callbacks fileTask;

    protected CompareCommandBase(@NotNull DiffDescriptor titles, @NotNull CompareContext compareContext,
                                 @NotNull ClientContext2 clientContext, @NotNull PanelFactory panelFactory,
                                 @NotNull LocatorConfig frameManager, @NotNull Callbacks fileTask,
                                 @NotNull DialogDisplayer owner) {
        super(clientContext, owner);
        this.titles = titles;
        this.compareContext = compareContext;
        this.panelFactory = panelFactory;
        this.frameManager = frameManager;
        this.fileTask = fileTask;
    }

    /**
     * The upper (left) side of the compare.
     */
    @NotNull
    protected abstract CompareSide createTopDiff(Context context, CommandRequest request);

    /**
     * The lower (right) side of the compare.
     */
    @NotNull
    protected abstract CompareSide createBottomDiff(Context context, CommandRequest request);

    /**
     * The writer that saves edits of the lower side back to its working file, given the side's
     * encoding; null when the lower side cannot be edited.
     */
    @Nullable
    protected abstract SideUpdater createHeader(EncodingHandler encodingHandler);

    /**
     * Fetches the revision's content into file and makes a side of it; a read-only file cannot be
     * changed by the compare tools, as a past revision is not to be edited.
     */
    @NotNull
    protected final CompareSide createDiffFromFile(@NotNull CopyFrom revision, @NotNull File file, boolean readOnly,
                                                   @NotNull Context context, @NotNull CommandRequest request) {
        // The read-only flag is applied only after fromRevision returns, so it affects only what
        // happens to the file afterwards.
        CompareSide side = RevisionSideFactory.fromRevision(revision, file, false, context, request, compareContext);
        if (readOnly) {
            file.setReadOnly();
        }
        return side;
    }

    /**
     * Runs the compare at once in the given execution state; what has to be shown is then shown on
     * the SWT thread.
     */
    public final void execute(@NotNull CommandRequest request, @NotNull CancelToken cancel) {
        // A null result means there is nothing to show, so the SWT thread is not involved.
        final EdtRunnable result = create(request, cancel);
        if (result != null) {
            SwtThreads.runSync(new Runnable() {
                @Override
                public void run() {
                    result.runInEdt(getErrorHandler());
                }
            });
        }
    }

    @Override
    protected final EdtRunnable execute(Context context, CommandRequest request, CancelToken cancel) {
        // Both sides are built before the check because shouldOpenCompare inspects them; the top
        // side is built first.
        final CompareSide top = createTopDiff(context, request);
        final CompareSide bottom = createBottomDiff(context, request);
        final DialogDisplayer owner = getErrorHandler();
        // When shouldOpenCompare returns false, null is returned and no compare opens.
        if (!CompareUtil.shouldOpenCompare(top, bottom, titles.leftTitle, titles.rightTitle, compareContext, panelFactory, owner)) {
            return null;
        }

        // Each side gets its own encoding handler from its own settings, so the two sides may
        // decode differently.
        final EncodingHandler topEncoding = compareContext.getRepositoryCache().createHandler(top.getEncodingSettings());
        final EncodingHandler bottomEncoding = compareContext.getRepositoryCache().createHandler(bottom.getEncodingSettings());
        // The settings are looked up by the right-hand name only, so both sides follow the right
        // file's settings.
        final FileCompareSettings settings = compareContext.getMimeSettings().findComparator(titles.rightName);
        final File topFile = top.getFile();
        final File bottomFile = bottom.getFile();
        // External tools and file pattern actions need files on disk; a side without one is shown
        // in the built-in window.
        if (settings.isExternalCompare() && topFile != null && bottomFile != null) {
            // The external tool runs here, before anything reaches the SWT thread; returning null
            // stops the built-in window from opening as well.
            FileCompareSettings.createTwoFileAction(settings, topFile, topEncoding.getEffectiveEncoding(), titles.leftTitle,
                    bottomFile, bottomEncoding.getEffectiveEncoding(), titles.rightTitle, fileTask, owner).run();
            return null;
        }
        // In this case each file goes to its own single-file action, the top file first and then
        // the bottom file.
        if (settings.isFilePatternCompare() && topFile != null && bottomFile != null) {
            FileCompareSettings.createSingleFileAction(settings, topFile, fileTask, owner).run();
            FileCompareSettings.createSingleFileAction(settings, bottomFile, fileTask, owner).run();
            return null;
        }

        // The left input gets a null updater, so the top side is never saved back.
        final CompareInput left = new CompareInput(titles.leftTitle, top.getSource(), topEncoding, null,
                top.getBinaryOverride(), titles.leftName);
        // Only the right input can be saved, and only if createHeader returns a writer.
        final CompareInput right = new CompareInput(titles.rightTitle, bottom.getSource(), bottomEncoding,
                createHeader(bottomEncoding), bottom.getBinaryOverride(), titles.rightName);
        // Opening the window is deferred to the SWT thread through this runnable; the inputs are
        // built beforehand.
        return new EdtRunnable() {
            @Override
            public void runInEdt(DialogDisplayer displayer) {
                CompareWindowOpener.open(titles.title, left, right, compareContext, frameManager);
            }
        };
    }
}
