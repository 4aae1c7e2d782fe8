/*
 * Hosts subclass content above a status and progress bar, and ties background operations to the
 * dialog's lifetime. As an OperationScope, begin and end switch a level-1 busy handle on the
 * view's UI display and report the new state to the subclass through onBusyChanged. Progress text,
 * progress values and cancel checks all go to one CancellableProgressMonitor, which forwards text
 * and values to the ProgressBarMonitor. showShell registers the shell for busy state and adds this
 * dialog as a scope of the RunnableManager. closeContent removes that scope, and shuts the manager
 * down only when the dialog created it itself.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractBackgroundDialog extends AbstractPanelDelegate implements OperationScope {
  /**
   * Package-visible so that CancellableProgressMonitor can reset the bar when a command completes.
   */
  final ProgressBarMonitor monitor;
  private final BusyCursorManager busyState;
  private final RunnableManager dialogSupport;
  private final boolean autoDispose;
  private final BusyHandle busyCounter;
  private final AbstractProgressMonitor progressMonitor;

  protected abstract Control createContent(Composite parent);

  protected abstract void onBusyChanged(final boolean busy);

  protected AbstractBackgroundDialog(final RunnableManager dialogSupport, final DialogDisplayer parentDialogDisplayer, final PanelBuilder panelBuilder) {
    super(parentDialogDisplayer, panelBuilder);
    this.monitor = new ProgressBarMonitor();
    this.busyState = new BusyCursorManager();
    if (panelBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    // With no manager passed in, the dialog builds its own one, dispatching to this view and
    // context; autoDispose records that ownership so closeContent shuts it down.
    this.dialogSupport = ((dialogSupport != null) ? dialogSupport : RunnableManager.create(new ShellEdtDispatcher(this.getView(), this.getContext())));
    this.autoDispose = (dialogSupport == null);
    // Busy level 1 on busyState; begin sets it and end clears it.
    this.busyCounter = this.busyState.levelHandle(1);
    this.progressMonitor = new CancellableProgressMonitor(this, this.monitor);
  }

  @Override
  public final void begin() {
    // Runs on the view's UI display, so a caller on a background thread can mark the dialog busy
    // before the subclass hook runs.
    SwtThreads.runSync(() -> {
      this.busyCounter.setBusy(true);
      this.onBusyChanged(true);
    }, this.getView().getUiDisplay());
  }

  @Override
  public final void end() {
    SwtThreads.runSync(() -> {
      this.busyCounter.setBusy(false);
      this.onBusyChanged(false);
    }, this.getView().getUiDisplay());
  }

  @Override
  public final CommandRequest progressListener() {
    // The same monitor instance serves as progress sink and as cancel state, so a cancel set
    // through one is seen through the other.
    return this.progressMonitor;
  }

  @Override
  public final ProgressListener2 cancelState() {
    return this.progressMonitor;
  }

  @Override
  protected final Composite createComposite(final Composite parent) {
    // Row 0 fills with the subclass content and row 1 holds the progress bar at its natural
    // height. Both share one fill column.
    final Composite all = WidgetFactory.createCompositeWithOutline(parent);
    final Control content = this.createContent(all);
    final Control progressBar = this.monitor.createControl(all);
    final FormBuilder form = FormBuilder.create(all);
    form.addFillColumn();
    form.addFillRow();
    form.addRow();
    form.add(content, 0, 0);
    form.add(progressBar, 1, 0);
    if (all == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return all;
  }

  @Override
  protected void showShell(final Shell shell) {
    // The shell is registered for busy state before it is shown. The dialog joins the manager's
    // scopes only after showing.
    this.busyState.register(shell);
    super.showShell(shell);
    this.dialogSupport.addScope(this);
  }

  @Override
  protected void closeContent() {
    // The scope is removed before the base class closes content. A manager passed in by the caller
    // is left running for its other users.
    this.dialogSupport.removeScope(this);
    super.closeContent();
    if (this.autoDispose) {
      this.dialogSupport.shutdown();
    }
  }

  public Action2 getProgressState() {
    return this.progressMonitor.getProgressState();
  }

  public final ContextConsumer getDialogSupport() {
    return this.dialogSupport;
  }

  public Defaults getProgressBar() {
    return this.monitor.getState();
  }

  /**
   * Returns the executor wrapped in a ScopedOperation whose scope is this dialog. A null executor
   * is rejected.
   */
  public final CommandExecutor wrapProgress(final CommandExecutor context) {
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final ScopedOperation scopedOperation = new ScopedOperation(context, this);
    if (scopedOperation == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return scopedOperation;
  }
}
