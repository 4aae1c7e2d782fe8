/*
 * Drives a ChangesPreview from file selections made by subclasses. updateFile runs on the SWT
 * thread. It records the current file, notifies PreviewListeners and resets navigation. It then
 * either clears the preview for a null file or calls loadContent, which enqueues a
 * ComparePreviewTask on a LimitedTaskQueue fed by the host's command sink. Requested select modes
 * build up in scrollTarget under the object lock; takeScrollTarget, also reached through
 * getObject, hands the pending mode out and resets it to NONE. Subclasses supply stepping, content
 * sources and the same-content test, which the preview also uses to skip redundant rebuilds.
 */
package talvatra;

import java.util.Set;

import com.miratra.app.gui.Disposable;
import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.ListenerList;
import com.miratra.app.gui.PreviewListener;
import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ComparePreview implements Disposable, ObjectSupplier {
    private static final Logger2 log = Loggers.getLogger("sc.comparePreview");
    private final ListenerList listeners;
    private final JobQueue executor;
    private final Navigation navigation;
    private final CloneRunner model;
    private final ChangesPreview preview;
    /**
     * Highest select mode requested since the last take, by Comparators.compare order. It is
     * guarded by this object's lock because it is read through takeScrollTarget.
     */
    private SelectMode scrollTarget;
    private Object currentFile;
    /**
     * True while getObjectAt runs, so updateFile calls made during stepping are ignored;
     * moveToChange then calls updateFile itself with the found file.
     */
    private boolean inNavigation;
    private boolean disposed;
    /**
     * Set by forceText and passed to every queued task; cleared when updateFile moves to a file
     * whose content differs.
     */
    private boolean forceScroll;

    public abstract boolean isAvailable();

    protected abstract Object getObjectAt(int step);

    protected abstract ContentSource getContentSource(@NotNull Object file);

    abstract protected boolean isSameContent(@NotNull Object file, @NotNull Object otherFile);

    protected ComparePreview(boolean showLabels, @NotNull DocumentModel diffModel, @NotNull DiffViewHost context) {
        this.listeners = new ListenerList();
        this.navigation = new Navigation();
        this.scrollTarget = SelectMode.NONE;
        // The preview, the settings actions and loadContent all use the DocumentModel taken from
        // this runner's result, not diffModel directly.
        this.model = DocumentModel.createCloneRunner(diffModel);
        this.executor = new LimitedTaskQueue(context.getCommandSink(), 5);
        // Passes itself as the comparator so ChangesPreview can call isSameContent.
        this.preview = new ChangesPreview(showLabels, context, (DocumentModel)this.model.getResult(), this);
        this.preview.setRefreshCallback(new ReloadAction(this));
    }

    @NotNull
    public synchronized SelectMode takeScrollTarget() {
        // Read and reset happen together under the lock: after a load requests TO_FIRST_CHANGE,
        // the first take returns it and the next returns NONE.
        SelectMode target = this.scrollTarget;
        this.scrollTarget = SelectMode.NONE;
        if (target == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return target;
        }
    }

    @Override
    public final boolean isDisposed() {
        return this.preview.isDisposed();
    }

    public final boolean hasCurrentFile() {
        return this.currentFile != null;
    }

    public final void setTitles(@Nullable String title, @Nullable String subtitle) {
        this.preview.setTitles(title, subtitle);
    }

    public final Navigation getNavigation() {
        return this.navigation;
    }

    public final Object getCurrentFile() {
        return this.currentFile;
    }

    public final Object getLastFile() {
        return this.preview.getLastFile();
    }

    /**
     * A positive step opens the new file at its first change; zero or a negative step opens it at
     * its last change. Returns whether a file was found.
     */
    public final boolean moveToChange(int step) {
        Object newFile;
        try {
            this.inNavigation = true;
            newFile = this.getObjectAt(step);
        } finally {
            this.inNavigation = false;
        }
        if (newFile != null) {
            this.updateFile(newFile, step > 0 ? SelectMode.TO_FIRST_CHANGE : SelectMode.TO_LAST_CHANGE);
        }
        return newFile != null;
    }

    public final Action2 createNextAction() {
        return ChangeNavigationCommand.createNext(this.navigation, this, this.preview);
    }

    public final Action2 createPreviousAction() {
        return ChangeNavigationCommand.createPrevious(this.navigation, this, this.preview);
    }

    public final Action2 createFirstAction() {
        return new RefreshAction2(this.navigation, this, this.preview);
    }

    public final Action2 createSelectionAction(
            @NotNull DialogDisplayer storeFactory
    ) {
        return new SyntaxHighlightAction(this.getDiffView(), storeFactory);
    }

    public final Action2 createCopyAction(@NotNull DialogDisplayer storeFactory) {
        return CompareSettingsPanel.createPage(this.preview.getDiffView(), this.model, storeFactory);
    }

    public final Action2 createLeftAction() {
        return new PropertyToggleAction(this.preview.getDiffView(), ((DocumentModel)this.model.getResult()).getWhitespaceProperty());
    }

    public final Action2 createRightAction() {
        return new PropertyToggleAction(this.preview.getDiffView(), ((DocumentModel)this.model.getResult()).getCaseProperty());
    }

    public final Action2 createShowLineAction(
            @NotNull BooleanStore optionStore
    ) {
        return new PersistentToggleAction(this.preview.getDiffView(), optionStore, "changesView.showCurrentLine");
    }

    public final void scrollTo(@NotNull SelectMode selectMode) {
        SwtThreads.checkSwtThread();
        // Does nothing without a current file or after dispose; otherwise it reloads with the
        // given mode and re-fires listeners.
        if (this.currentFile != null && !this.disposed) {
            this.loadContent(this.currentFile, selectMode);
            this.showFile(this.currentFile);
        }
    }

    public final void addListener(@NotNull PreviewListener listener) {
        this.listeners.add(listener);
    }

    protected final void showFile(final Object file) {
        // Runs the listeners synchronously on the SWT thread, so callers on other threads wait
        // until they finish.
        SwtThreads.runSync(() -> {
            listeners.fire(file);
        });
    }

    protected final void updateFile(Object file, @NotNull SelectMode selectMode) {
        SwtThreads.checkSwtThread();
        // Ignores a repeat of the same file object, and any call made while getObjectAt is
        // stepping.
        if (this.currentFile != file && !this.inNavigation) {
            // For a same-content file, PRESERVE keeps the current scroll position and forceScroll
            // is kept; any other switch clears forceScroll.
            if (file != null && this.currentFile != null && this.isSameContent(file, this.currentFile)) {
                selectMode = SelectMode.PRESERVE;
            } else {
                this.forceScroll = false;
            }
            this.currentFile = file;
            this.preview.setCurrentFile(file);
            this.showFile(file);
            this.navigation.reset();
            // The preview's current file is already null here, so this showContent call passes its
            // identity check and clears the view.
            if (file == null) {
                this.executor.cancelAll();
                this.preview.showContent(null, null, null, SelectMode.NONE);
            } else {
                log.debug("file: " + file);
                this.loadContent(file, selectMode);
            }
        }
    }

    public void dispose() {
        // Clears the preview for the current file so the identity check passes, cancels queued
        // tasks, and sets the flag that stops scrollTo.
        preview.showContent(this.currentFile, null, null, SelectMode.NONE);
        executor.cancelAll();
        disposed = true;
    }

    protected void loadContent(@NotNull Object file, @NotNull SelectMode selectMode) {
        synchronized(this) {
            // Only raises the pending mode: a request that compares lower than the one already
            // pending leaves scrollTarget unchanged.
            if (Comparators.compare(selectMode, this.scrollTarget) > 0) {
                this.scrollTarget = selectMode;
            }
        }
        // The handler is built around this object's navigation, which each updateFile resets.
        GuiThreadHandler handler = new GuiThreadHandler(this.navigation);
        ContentSource contentSource = this.getContentSource(file);
        ViewSettings viewSettings = ((DocumentModel)this.model.getResult()).getViewSettings();
        this.executor.enqueue(new ComparePreviewTask(file, contentSource, this.preview, viewSettings, handler, this, this.forceScroll));
    }

    public Composite createControl(Composite parent, @Nullable PreviewStateListener stateListener) {
        // The frame is drawn unless the parent's "miratra.border" data is exactly Boolean.FALSE,
        // so missing data means a frame.
        boolean withFrame = parent.getData("miratra.border") != Boolean.FALSE;
        return this.createControl(parent, withFrame, stateListener);
    }

    protected final Composite createControl(Composite parent, boolean withFrame, @Nullable PreviewStateListener stateListener) {
        return this.preview.createControl(parent, withFrame, stateListener);
    }

    public final void setHighlightedLines(Set lines) {
        this.preview.setSelectedLines(lines);
    }

    @NotNull
    public DiffView getDiffView() {
        DiffView view = this.preview.getDiffView();
        if (view == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return view;
    }

    protected final void applyAction(Action2 action, KeyStroke keyStroke) {
        this.preview.applyAction(action, keyStroke);
    }

    public void showTooltip(int delayMillis, @Nullable String tooltip) {
        this.preview.showTooltip(delayMillis, tooltip);
    }

    public final ContentSource getContentSource() {
        return this.preview.getCurrentSource();
    }

    void forceText() {
        // Set before reloading so the queued task loads both sides as text.
        this.forceScroll = true;
        this.scrollTo(SelectMode.TO_FIRST_CHANGE);
    }

    @Override
    public Object getObject() {
        return this.takeScrollTarget();
    }
}
