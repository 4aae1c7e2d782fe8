/*
 * Export-backup action with two entry points. perform exports the selected list nodes through
 * ExportRunnable with a fixed file list. performWithTargets exports a single target through
 * ExportBackupTask, which scans the working copy before the job runs. Instances come only from
 * create, which returns null when the context's expirable is no longer available.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ExportBackupAction extends ActionHandler2 {

    private final ExportContext exportContext;

    @Nullable
    public static ExportBackupAction create(ActionState state, ExportContext exportContext, ActionContext context) {
        if (state == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        if (exportContext == null) {
            throw new IllegalArgumentException("Argument " +
                    "1" + " for @NotNull parameter must not be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("Argument " +
                    "2" + " for @NotNull parameter must not be null");
        }

        // Callers must handle null: no action is built for a context that is no longer available.
        if (!context.getExpirable().isAvailable()) {
            return null;
        } else {
            return new ExportBackupAction(state, exportContext, context);
        }
    }

    /**
     * Private, so create is the only way in.
     */
    private ExportBackupAction(ActionState state, ExportContext exportContext, ActionContext context) {
        super(state, context);
        if (state == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        if (exportContext == null) {
            throw new IllegalArgumentException("Argument " +
                    "1" + " for @NotNull parameter must not be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("Argument " +
                    "2" + " for @NotNull parameter must not be null");
        }

        this.exportContext = exportContext;
        initialize();
    }

    @Override
    protected boolean isApplicable(ListTargets nodeFlags, TargetSet targetFlags) {
    	// A node selection needs at least one node and a common parent. Otherwise the target path
    	// needs exactly one target and allMatch must hold.
    	boolean nodeExport = nodeFlags.size() > 0 && nodeFlags.getCommonParent() != null;
        return nodeExport || targetFlags.isSingleTarget(true) && targetFlags.allMatch();
    }

    @Override
    protected void perform(ActionState state, ListTargets nodes) {
        // Uses only the first selected node's root file as the source parent; with no selection
        // nothing happens.
        FileNode2 selected = CurrentSelection.firstOf(state.getNode(false));
        if (selected == null) {
            return;
        }

        ExportSettings store = exportContext.getWorkspace();
        File sourceParent = selected.getRoot().getFile();
        List items = nodes.getItems();

        DialogDisplayer displayer = context.getSettings();
        final ExportDialog dialog = new ExportDialog(sourceParent, items, store, displayer);
        dialog.show(new ExportRunnable(this, dialog, items));
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet targetSelection) {
        ExportSettings store = exportContext.getWorkspace();
        LocalRoot target = Assertions.requireNonNull(targetSelection.getSingleTarget()).getRoot();
        File sourceParent = target.getFile();

        DialogDisplayer displayer = context.getSettings();
        // No files are passed here; the BackupFileScanner builds the list later.
        final ExportDialog dialog = new ExportDialog(sourceParent, Collections.EMPTY_LIST, store, displayer);
        dialog.show(new ExportBackupTask(this, dialog, target, displayer));
    }
}
