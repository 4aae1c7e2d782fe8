/*
 * Tree action for versioned directories only. It collects each node's LocalRoot and prepares a
 * confirmation dialog whose OK handler runs ExcludeCommand through RefreshingCommand. The command
 * creates a client from the session that the result handler resolves, updates all roots at HEAD in
 * one call, and then calls markImmediates on the rescan listener for each root. List entries get
 * no action.
 */
package talvatra;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

/**
 * Excludes the selected directories from the working copy: after a confirmation they are updated
 * to depth "exclude", which removes them locally while the repository keeps them. Update More
 * brings them back.
 */
public final class ExcludeItemsAction extends ActionHandler2 {

    public ExcludeItemsAction(@NotNull ActionState state, @NotNull ActionContext context) {
        super(state, context);
        // initialize is called only after the base class has been constructed with state and
        // context.
        initialize();
    }

    @Override
    protected boolean isApplicable(ListTargets items, TargetSet targets) {
        // Only versioned directories of the tree can be excluded.
        if (!targets.isAllDirs()) {
            return false;
        }
        // A single unversioned target makes the whole selection inapplicable.
        for (Object target : targets.getTargets()) {
            if (!((FileNode2) target).isVersioned()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void perform(ActionState state, ListTargets items) {
        // List entries are files, which cannot be excluded.
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet targets) {
        // The roots are copied into a list of their own before the dialog, so the OK handler works
        // on a fixed list.
        final List<LocalRoot> roots = new ArrayList<>();
        for (Object target : targets.getTargets()) {
            roots.add(((FileNode2) target).getLocalRoot());
        }
        final TimedConfirmDialog dialog = new TimedConfirmDialog(UpdateTexts.getExcludeFullName(),
                UpdateTexts.getExcludeQuestion(), UpdateTexts.getExcludeHint(), UpdateTexts.getExcludeName(), true,
                null, context.getSettings());
        dialog.setOkHandler(new OkCancelHandler() {
            @Override
            protected void onAffirm() {
                // Runs only on confirmation. The run context is titled with the full exclude name.
                RefreshingCommand.run(context, new ExcludeCommand(roots), RunContext.of(UpdateTexts.getExcludeFullName()));
            }
        });
    }

    /**
     * Updates the roots to depth "exclude" at HEAD and has them rescanned.
     */
    private static final class ExcludeCommand implements CommandExecutor {
        @NotNull
        private final List<LocalRoot> roots;

        ExcludeCommand(@NotNull List<LocalRoot> roots) {
            this.roots = roots;
        }

        @Override
        public EdtRunnable execute(@NotNull Context context, @NotNull ResultHandler2 handler,
                                   @NotNull RescanListener listener, @NotNull CommandRequest request,
                                   CancelToken progress) {
            LOG.info("Exclude " + roots);
            final SvnClientAdapter client = context.create(handler.resolveSession(request, progress));
            // The LinkedHashSet drops duplicate roots but keeps selection order, and all roots are
            // updated in a single client call at HEAD.
            client.updateRevisions(new LinkedHashSet<>(roots), Revision.HEAD, false, false, false);
            for (LocalRoot root : roots) {
                // Each root is marked only after the update, one call per list entry.
                listener.markImmediates(root);
            }
            // No follow-up work for the UI thread is returned.
            return null;
        }
    }
}
