/*
 * Hosts the progress panel's contents inside a CardPanel and drives the updater's two-step cycle.
 * createControl must run first: it builds the wrapper and the progress control that prepareUpdate
 * shows. prepareUpdate shows progress and clears pendingControl. applyUpdate snapshots
 * pendingControl under the object lock, then switches the card on the SWT thread. pendingControl
 * is the only field shared across threads and is guarded by synchronized(this).
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.SwtThreads;

/**
 * Shows the progress panel's control in a card panel and switches to the pending control
 * once the update is applied.
 */
public class ExtraPanelProvider extends AbstractAsyncUpdater
{
  private ProgressPanel3 progressPanel;
  private Control control;
  private CardPanel wrapper;
  /**
   * Read and written only inside synchronized(this), since prepareUpdate and applyUpdate may run
   * on different threads.
   */
  private Control pendingControl;

  public ExtraPanelProvider(Callbacks context, EdtDispatchable listener, ProgressPanel3 progressPanel)
  {
    super(context, listener);
    this.progressPanel = progressPanel;
  }

  @Override
  protected ProgressView2 createRequest()
  {
    ProgressPanel3 progressPanel = this.progressPanel;
    if (progressPanel == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return progressPanel;
  }

  @Override
  protected final void prepareUpdate()
  {
    this.wrapper.showCard(this.control);
    this.progressPanel.showProgress();

    synchronized (this)
    {
      this.pendingControl = null;
    }
  }

  @Override
  protected final void applyUpdate()
  {
    final Control pendingControl;
    synchronized (this)
    {
      // Copied to a local under the lock so the lambda shows a fixed value even if the field
      // changes afterwards.
      pendingControl = this.pendingControl;
    }

    // Runs synchronously on the SWT thread and is skipped when the wrapper is already disposed.
    SwtThreads.runSyncUnlessDisposed(() ->
    {
      ExtraPanelProvider.this.cancelDeferred();
      ExtraPanelProvider.this.wrapper.showCard(pendingControl);
    }, this.wrapper);
  }

  @Override
  public boolean isDisposed()
  {
    // Reports false before createControl, when there is no wrapper yet.
    return this.wrapper != null && this.wrapper.isDisposed();
  }

  public final Control createControl(final Composite parent)
  {
    if (parent == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
    }

    this.wrapper = new CardPanel(parent);
    // Starts with no card visible until prepareUpdate shows the progress control.
    this.wrapper.showCard((Control) null);

    this.control = this.progressPanel.createContents(false, this.wrapper);

    return this.wrapper;
  }
}
