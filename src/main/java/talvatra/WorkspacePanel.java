/*
 * Repository location page of the wizard. It browses the repository through a
 * RepositoryController, with PanelListener and SelectionToggle attached. runAction records the
 * chosen URL and, where needed, asks for up to two confirmations: one for a non-empty location and
 * one for a path that is not trunk. Only then does runDelete store the path in the dialog and run
 * the continuation. ConfirmDeleteTask and DeleteTask call back into confirmRun and runDelete from
 * their onAffirm.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class WorkspacePanel extends WizardPage {

    private final DialogDisplayer displayer;

    /*package*/ final RepositoryController controller;

    /*package*/ final ProgressController view;

    /**
     * factory is the only argument not checked for null.
     */
    public WorkspacePanel(
        DeleteDialog dialog, Callbacks callfactory, SvnFieldContext factory,
        DialogDisplayer displayer) {
        super(ImportStrings.getLocationLabel(), dialog);
        if (dialog == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        if (callfactory == null) {
            throw new IllegalArgumentException("Argument " +
                    "1" + " for @NotNull parameter must not be null");
        }

        if (displayer == null) {
            throw new IllegalArgumentException("Argument " +
                    "3" + " for @NotNull parameter must not be null");
        }

        this.displayer = displayer;
        controller = RepositoryController.create(new PanelListener(this), factory, displayer);
        view = new SelectionToggle(this, callfactory, dialog);
    }

    @Override
    @NotNull
    public Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        Control result =
                RepositoryBrowserPanelBuilder.create(controller, null, false, false,
                view.getCancelAction(), parent);
        
        // Status panel changes trigger validatePage through RefreshListener8.
        controller.getPicker().getStatusPanel().addListener(new RefreshListener8(this));
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }

        return result;
    }

    @Override
    public String getTitle() {
        return ImportStrings.getLocationHint();
    }

    @Override
    protected void onFinish() throws AppException {
        super.onFinish();
        // Finishing fails while no repository node is selected.
        if (getCurrentItem() == null) {
            throw new AppException();
        }
    }

    @Override
    protected void runAction(Runnable callfactory) {
        if (callfactory == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        RepositoryNode currentItem = Assertions.requireNonNull(getCurrentItem());
        RepoUrl url = Assertions.requireNonNull(controller.getUrl());

        ((DeleteDialog) getDialog()).setSelection(url);

        // A location that has parents or entries triggers the non-empty warning first; its handler
        // continues with confirmRun.
        if (!currentItem.getParents().isEmpty() || !currentItem.getEntries().isEmpty()) {
            new TimedConfirmDialog(ImportStrings.getNonEmptyTitle(),
                    ImportStrings.getNonEmptyQuestion(), ImportStrings.getNonEmptyAdvice(),
                    ImportStrings.getContinueLabel(), false, null, displayer).
                    setHandler(new ConfirmDeleteTask(this, currentItem, callfactory));
        } else {
            confirmRun(currentItem, callfactory);
        }
    }

    public void setTarget(RepoUrl url) {
        if (url == null) {
            throw new IllegalArgumentException("Argument " +
                    "0" + " for @NotNull parameter must not be null");
        }

        controller.open(LocationTarget.createForUrl(url, null), null);
    }

    /*package*/ final void confirmRun(RepositoryNode currentItem, Runnable callfactory) {
        // Trunk paths go straight to runDelete; any other path first gets the not-trunk warning,
        // whose handler calls runDelete.
        if (BranchLocation.isTrunkPath(currentItem.getPath())) {
            runDelete(currentItem, callfactory);
        } else {
            new TimedConfirmDialog(ImportStrings.getNoTrunkTitle(), ImportStrings.getNotTrunkQuestion(),
                    ImportStrings.getTrunkAdvice(), ImportStrings.getContinueLabel(), false,
                    null, displayer).setHandler(new DeleteTask(this, currentItem, callfactory));
        }
    }

    /*package*/ final void runDelete(RepositoryNode item, Runnable doRunnable) {
        ((DeleteDialog) getDialog()).setCallback(item.getPath());
        // Runs only after the callback path has been stored, because the continuation may read it
        // from the dialog.
        doRunnable.run();
    }

    private RepositoryNode getCurrentItem() {
        return controller.getPicker().getStatusPanel().getNode();
    }
}
