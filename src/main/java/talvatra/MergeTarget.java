/*
 * Holds, as one immutable value, the references a confirmed merge run needs. Every field is final
 * and set once by the constructor; all but the revision are declared non-null. It has no behavior
 * of its own, and its getters hand back the stored references unchanged.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Everything a merge run needs once its dialog has been accepted: the action context it runs in,
 * the merged location and working copy root, the windows and panels it opens its result in, and
 * the services the result dialog works with. Built by the merge actions, read by the merge task
 * and the merge result dialog.
 */
public final class MergeTarget {
    @NotNull
    private final ActionContext context;
    @NotNull
    private final LocalRoot location;
    @NotNull
    private final LocalRoot root;
    @NotNull
    private final WorkingCopy workingCopy;
    @NotNull
    private final Locator frame;
    @NotNull
    private final Callbacks executor;
    @NotNull
    private final RefreshManager3 notifier;
    @NotNull
    private final PanelFactory builders;
    @NotNull
    private final RunnableManager parentShell;
    @NotNull
    private final RevisionGraphLauncher repositoryCache;
    @NotNull
    private final PathFormatter labeler;
    @NotNull
    private final LicenseType mergeInfo;
    @NotNull
    private final SvnContext operationRunner;
    /**
     * A boxed Long so an entry with no revision can be stored as null.
     */
    @Nullable
    private final Long revision;

    /**
     * Stores each argument as given, with no checks; non-null is only declared by the annotations.
     */
    public MergeTarget(@NotNull ActionContext context, @NotNull LocalRoot location, @NotNull LocalRoot root,
                       @NotNull WorkingCopy workingCopy, @NotNull Locator frame, @NotNull Callbacks executor,
                       @NotNull RefreshManager3 notifier, @NotNull PanelFactory builders, @NotNull RunnableManager parentShell,
                       @NotNull RevisionGraphLauncher repositoryCache, @NotNull PathFormatter labeler,
                       @NotNull LicenseType mergeInfo, @NotNull SvnContext operationRunner, @Nullable Long revision) {
        this.context = context;
        this.location = location;
        this.root = root;
        this.workingCopy = workingCopy;
        this.frame = frame;
        this.executor = executor;
        this.notifier = notifier;
        this.builders = builders;
        this.parentShell = parentShell;
        this.repositoryCache = repositoryCache;
        this.labeler = labeler;
        this.mergeInfo = mergeInfo;
        this.operationRunner = operationRunner;
        this.revision = revision;
    }

    /**
     * The context of the action that started the merge; the working copy is refreshed through it.
     */
    @NotNull
    public ActionContext getContext() {
        return context;
    }

    /**
     * The merged location.
     */
    @NotNull
    public LocalRoot getLocation() {
        // MergeTwoSourcesAction fills this with the entry's repository root.
        return location;
    }

    /**
     * The revision of the working-copy entry the merge goes into; null for an entry without one.
     */
    @Nullable
    public Long getRevision() {
        return revision;
    }

    /**
     * The root of the working copy the merge goes into.
     */
    @NotNull
    public LocalRoot getRoot() {
        // MergeTwoSourcesAction fills this with the entry's local root, while location holds its
        // repository root.
        return root;
    }

    @NotNull
    public WorkingCopy getWorkingCopy() {
        // MergeTwoSourcesAction passes its own sessionInfo here, the same WorkingCopy for every
        // merge it starts.
        return workingCopy;
    }

    /**
     * Finds the window the merge result is shown beside.
     */
    @NotNull
    public Locator getFrame() {
        // MergeTwoSourcesAction passes a method reference to the context's locator config, so that
        // configuration is read each time the Locator is used, not when the target is built.
        return frame;
    }

    /**
     * Builds the panels of the merge result dialog.
     */
    @NotNull
    public PanelFactory getBuilders() {
        return builders;
    }

    @NotNull
    public RunnableManager getParentShell() {
        // MergeTwoSourcesAction fills this from the action context's UI context.
        return parentShell;
    }

    /**
     * Opens the revision graph of the merged files.
     */
    @NotNull
    public RevisionGraphLauncher getRepositoryCache() {
        // MergeWindowActionBindings hands this to its MergeWindowOpener, and only when merge URLs
        // are given.
        return repositoryCache;
    }

    /**
     * Runs the merge once the user has confirmed the dry run.
     */
    @NotNull
    public SvnContext getOperationRunner() {
        // MergeTwoSourcesAction fills this with the context's merge session;
        // MergeWindowActionBindings hands it to the perform-merge task.
        return operationRunner;
    }
}
