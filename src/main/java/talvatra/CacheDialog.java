/*
 * Lets the user edit the cache root paths and choose to clear all cached status. Opening schedules
 * a CacheRootLoader that fills the list. OK snapshots the list and checkbox into fields and asks
 * for confirmation through a TimedConfirmDialog when the list is empty or clearing is selected;
 * startLoading then schedules a CacheApplyLoader that writes them. Both loaders run through
 * host.execute and return results that call setBusy(true). While the busy flag is false, the OK
 * and Cancel actions, the list and the checkbox are disabled and disposeShell does nothing.
 */
package talvatra;

import java.util.Collection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.TextFactory;

/**
 * Dialog for configuring the root paths served by the status cache.
 */
public class CacheDialog extends StandardDialog {
    static final Logger2 LOG = Loggers.getLogger("talvatra.statuscache");
    private final Callbacks host;
    /**
     * Shared by CacheRootLoader, which calls fetchEntries, and CacheApplyLoader, which calls
     * writeEntries.
     */
    final StateCacheClient loader;
    /**
     * Set only in performOk, so these two fields hold the values from the moment OK was pressed.
     */
    boolean cleanupEnabled;
    Collection rootPaths;
    DirectoryListProvider rootPathsPanel;
    CheckBoxField cleanupCheckBox;
    /**
     * Starts false, so the dialog opens with its controls disabled and cannot be closed until the
     * first load result sets the flag to true.
     */
    private boolean busy;

    public static void showDialog(RefreshSettings3 runner, Callbacks host, DialogDisplayer callback) {
        (new CacheDialog(runner, host, callback)).show(DialogOptionHandler.DUMMY);
    }

    public CacheDialog(RefreshSettings3 runner, Callbacks host, @NotNull DialogDisplayer callback) {
        super(2160, callback);
        if (callback == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            this.host = host;
            this.loader = new StateCacheClient(runner, callback);
            this.setTitle(StatusCacheTexts.getConfigureLabel());
        }
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite panel = WidgetFactory.createCompositeWithOutline(parent);
            this.rootPathsPanel = new DirectoryListProvider(this.getDisplayer());
            Control rootPathControl = this.rootPathsPanel.createControl(panel);
            this.cleanupCheckBox = new CheckBoxField(StatusCacheTexts.getClearAllDescription(), panel);
            this.rootPathsPanel.visitButtons(this.dialogState);
            this.cleanupCheckBox.prepare(this.dialogState);
            // Needs both widgets and the OK and Cancel actions to exist already; with busy still
            // false, it disables all of them.
            this.refreshControls();
            FormBuilder formBuilder = FormBuilder.create(panel);
            formBuilder.addColumn();
            formBuilder.addGapColumn();
            formBuilder.addFillColumn();
            formBuilder.addRow();
            formBuilder.addGapRow();
            formBuilder.addFillRow();
            formBuilder.addGapRow();
            formBuilder.addRow();
            // The hint text is wrapped at a width of 400 scaled by the panel's DPI factor.
            formBuilder.place(TextFactory.create("Specify the root paths which shall be indexed and served by the cache. Typically this will be complete drives, like 'd:\\' or the 'root' directories containing your working copies.", SwtThreads.getHandler().getHintColor(), 400 * SwtUtils.getDpiFactorOf(panel), panel), 0, 0, 1, 3);
            formBuilder.place(rootPathControl, 2, 0, 1, 3);
            formBuilder.place(this.cleanupCheckBox, 4, 0);
            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return panel;
            }
        }
    }

    @Override
    protected void onOpened() {
        super.onOpened();
        // The root list is fetched each time the dialog opens, and the dialog stays disabled until
        // the result arrives.
        this.scheduleLoad(new CacheRootLoader(this));
    }

    @Override
    protected void performOk() {
        // The values are captured before any confirmation prompt; CacheRetryAction later starts
        // the write, which uses them.
        this.rootPaths = this.rootPathsPanel.getItemsView();
        this.cleanupEnabled = this.cleanupCheckBox.isSelected();
        // The empty-list check comes first, so with no roots and clearing selected only the
        // no-roots prompt appears. In both prompt cases the write starts only when
        // CacheRetryAction's onAffirm runs.
        if (this.rootPathsPanel.getItems().isEmpty()) {
            this.registerDisplayHandler(new TimedConfirmDialog(StatusCacheTexts.getStatusCacheLabel(), StatusCacheTexts.getNoRootsMessage(), StatusCacheTexts.getServiceWarning(), StatusCacheTexts.getContinueLabel(), false, null, this.getDisplayer()));
        } else if (this.cleanupCheckBox.isSelected()) {
            this.registerDisplayHandler(new TimedConfirmDialog(StatusCacheTexts.getStatusCacheLabel(), StatusCacheTexts.getClearConfirmQuestion(), StatusCacheTexts.getClearWarning(), StatusCacheTexts.getClearLabel(), false, null, this.getDisplayer()));
        } else {
            this.startLoading();
        }
    }

    @Override
    protected void disposeShell(int action) {
        // While busy is false (at first and during a load), close requests are ignored, so the
        // shell stays open while a loader is pending.
        if (this.busy) {
            super.disposeShell(action);
        }
    }

    private void registerDisplayHandler(BaseDialog dialog) {
        dialog.show(new CacheRetryAction(this));
    }

    final void startLoading() {
        // Disables every control and blocks closing before the write is scheduled.
        this.setBusy(false);
        this.scheduleLoad(new CacheApplyLoader(this));
    }

    private void scheduleLoad(ActionFactory actionFactory) {
        // The factory runs with the default request and a no-op progress listener. Its EdtRunnable
        // result is dispatched through a DisposableEdtDispatcher bound to this dialog.
        this.host.execute(new TaskRunnable(actionFactory, CommandRequest.DEFAULT, ProgressListener2.NO_OP, new DisposableEdtDispatcher(this)));
    }

    /**
     * checkSwtThread requires the caller to be on the SWT thread; the loaders call this only from
     * their display-side results.
     */
    void setBusy(boolean busy) {
        SwtThreads.checkSwtThread();
        this.busy = busy;
        this.refreshControls();
    }

    private void refreshControls() {
        // The flag is used directly as the enabled state: true enables the controls and false
        // disables them.
        this.getOkAction().setEnabled(this.busy);
        this.getCancelAction().setEnabled(this.busy);
        this.rootPathsPanel.setEnabled(this.busy);
        this.cleanupCheckBox.setEnabled(this.busy);
    }
}
