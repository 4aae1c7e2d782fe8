/*
 * Opens the base-changes view of a conflict in its own solver window and keeps at most one such
 * window per instance. perform reuses a live window or builds a new one from the owning task's
 * context, settings and saved bounds. dismissWindow closes that window when the main merge window
 * hides.
 */
package talvatra;

class BaseChangesWindow extends AbstractAction {
    private final String title;
    private final String leftLabel;
    private final String rightLabel;
    private final ItemLists baseDiff;
    private final ConflictSolverContext viewSettings;

    private ConflictSolverWindow mergeWindow;
    final ConflictSolveTask owner;

    public BaseChangesWindow(ConflictSolveTask owner, String title, String leftLabel, String rightLabel, ItemLists baseDiff, ConflictSolverContext viewSettings) {
        super();
        this.owner = owner;
        this.title = title;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.baseDiff = baseDiff;
        this.viewSettings = viewSettings;
    }

    @Override
    protected void perform() {
        // A window that was closed and disposed is replaced by a fresh one on the next call, so
        // repeated calls bring the same window forward instead of stacking copies.
        if (mergeWindow != null && !mergeWindow.isDisposed()) {
            mergeWindow.activate();
            return;
        }
        
        mergeWindow = new ConflictSolverWindow(title, true, null, viewSettings, owner.context.getWindowRegistry(), owner.settings, owner.context.getPreferences().getBounds());
        mergeWindow.show();
        mergeWindow.showMergeResult(baseDiff, leftLabel, rightLabel, "Common Base");
    }

    public void dismissWindow() {
        if (mergeWindow != null && !mergeWindow.isDisposed())
            mergeWindow.close();
    }
}
