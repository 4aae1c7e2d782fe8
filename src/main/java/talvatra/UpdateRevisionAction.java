/*
 * Enables itself for one versioned directory, asks an UpdateMoreDialog for a relative path, a
 * depth and the force flag, and on confirmation runs one UpdateOperation on the resolved path
 * through RefreshingCommand. The list entry point and the target-set entry point both end in the
 * same private update method, so the dialog and the operation are built in one place.
 */
package talvatra;

import java.util.Collections;

import com.miratra.app.gui.DialogHost;
import org.jetbrains.annotations.NotNull;

/**
 * "Update More": updates a path below a single versioned directory, which need not be in the
 * working copy yet, to HEAD and sets the chosen depth on it. So parts of the tree that were
 * excluded or never checked out can be brought into the working copy, and others excluded.
 */
public final class UpdateRevisionAction extends ActionHandler2 {
    @NotNull
    private final Environment repository;
    @NotNull
    private final DialogHost dialogParent;

    public UpdateRevisionAction(@NotNull ActionState state, @NotNull Environment repository, @NotNull DialogHost dialogParent,
                                @NotNull ActionContext context) {
        super(state, context);
        this.repository = repository;
        this.dialogParent = dialogParent;
        initialize();
    }

    @Override
    protected boolean isApplicable(ListTargets list, TargetSet targets) {
        FileNode2 node = targets.getSingleTarget();
        // True when the list reports a directory and isAllMatch holds, or when there is a single
        // target that is a versioned directory. Several targets give a null single target and fail
        // the second test.
        return (list.isDirectory() && list.isAllMatch()) || (node != null && node.isDirectory() && node.isVersioned());
    }

    @Override
    protected void perform(ActionState state, ListTargets list) {
        // requireNonNull makes a missing single entry fail at once instead of producing a null
        // file later.
        update(Log2.requireNonNull(list.getSingle()).getFile());
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet targets) {
        update(Log2.requireNonNull(targets.getSingleTarget()).getFile());
    }

    private void update(@NotNull final LocalRoot directory) {
        final DialogDisplayer displayer = this.context.getSettings();
        final UpdateMoreDialog dialog = new UpdateMoreDialog(this.repository, this.dialogParent, displayer);
        dialog.show(new AbstractRunnable() {
            @Override
            protected void onAffirm() {
                // Example: for a directory "wc/trunk" and the path "docs/old", the target is the
                // child at "docs/old". An empty path updates the directory itself.
                LocalRoot target = dialog.getPath().isEmpty() ? directory : LocalRoot.child(directory, dialog.getPath());
                UpdateOptions2 options = UpdateOptions2.create(true);
                options.setDepth(dialog.getDepth());
                // Setting the depth is not a user choice here: it is always on, so the chosen
                // depth is applied to the target.
                options.setSetDepth(true);
                options.setForce(dialog.isForce());
                StateCacheClient cache = new StateCacheClient(context.getCurrent(), displayer);
                // The dialog's depth goes into both the target and the options.
                UpdateOperation command = new UpdateOperation(Collections.singletonList(new UpdateTarget(target, dialog.getDepth())), options,
                        new StatusRevisionRecorder(context.getChangeEvent()::getDriveList, cache), context.getLeftView(), new PassThroughUpdatePipeline());
                RefreshingCommand.run(context, command, RunContext.create(UpdateTexts.getMoreName(), true));
            }
        });
    }
}
