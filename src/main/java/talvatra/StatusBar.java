/*
 * Status bar showing a message label, a selection count, a refresh indicator with its tooltip, an
 * online/offline toggle and a transfer progress panel. Most setters return early until
 * createControl has built the widgets. setBusy and setSelectionText post a RefreshRunnable
 * asynchronously. The state text is pushed into the refresh label's tooltip by a throttled
 * StatusDelayTimer. Clicking the connection button flips the OfflineMode model, and model changes
 * also redraw the connection icon.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

import com.miratra.app.gui.DelayedTask;
import com.miratra.app.gui.ProgressTarget;
import com.miratra.app.gui.SwtThreads;

public final class StatusBar implements ProgressTarget, CommandRequest {
  /**
   * Two fixed keys let setStatusText and setText keep separate values in the same label.
   */
  private static final Comparable zeroKey = new PriorityKey(0);
  private static final Comparable oneKey = new PriorityKey(1);
  final OfflineMode model;
  private KeyedValueTarget label;
  private TextImageTarget countLabel;
  TextImageTarget refreshLabel;
  private ImageTooltipTarget connectionLabel;

  private ThrottledTask updateTimer;
  DelayedTask delayedUpdate;
  /**
   * Holds the net count of setBusy(true) calls minus setBusy(false) calls, updated under this
   * object's lock.
   */
  private int busyCount;
  String selectionText;
  String stateText;
  private TransferStatusPanel statusPanel;

  public StatusBar(OfflineMode model) {
    this.model = model;
  }

  @Override
  public void setText(String text) {
    // Before createControl the label does not exist, and the text is dropped.
    if (label == null) {
      return;
    }

    label.setKeyedValue(oneKey, text);
  }

  @Override
  public void setProgress(long done, long total) {
    statusPanel.setRange(done, total);
  }

  @Override
  public boolean isDisposed() {
    // This is true once any widget created so far is disposed, and false before createControl
    // because every field is still null.
    return label != null && label.getControl().isDisposed() || countLabel != null && countLabel.getControl().isDisposed() || refreshLabel != null && refreshLabel.getControl().isDisposed() || connectionLabel != null && connectionLabel.getControl().isDisposed() || statusPanel != null && statusPanel.getContainer().isDisposed();
  }

  public TransferStatusPanel getStatusPanel() {
    return this.statusPanel;
  }

  public void setStatusText(String text) {
    label.applyKeyedValue(zeroKey, text);
  }

  public void setBusy(boolean isBusy) {
    synchronized(this) {
      // For example, two setBusy(true) calls raise the count to 2, and each clears the selection
      // text. A following setBusy(false) lowers it to 1 and clears the state text.
      this.busyCount += isBusy ? 1 : -1;
      if (isBusy && this.busyCount > 0) {
        this.selectionText = null;
      }

      Log2.assertTrue(this.busyCount >= -1);
      if (!isBusy) {
        this.stateText = null;
      }
    }

    // The count read here is passed to the RefreshRunnable posted for this call.
    this.scheduleUpdate(this.busyCount);
  }

  public void setSelectionText(String text) {
    if (this.refreshLabel == null) {
      return;
    }

    synchronized(this) {
      // An unchanged text schedules no refresh.
      if (Objects.equals(this.selectionText, text)) {
        return;
      }

      this.selectionText = text;
    }

    this.scheduleUpdate(this.busyCount);
  }

  public void setStateText(String text) {
    if (this.refreshLabel == null) {
      return;
    }

    synchronized(this) {
      if (Objects.equals(this.stateText, text)) {
        return;
      }

      this.stateText = text;
      // Only the throttled timer is triggered here; its run copies stateText into the refresh
      // label's tooltip.
      this.updateTimer.request();
    }
  }

  public void updateSelectionCount(int dirs, int files) {
    // At most one of the counts may be nonzero. For example, (0, 3) shows "3 Files", (2, 0) shows
    // "2 Directories" and (0, 0) clears the label.
    Log2.assertTrue(dirs == 0 || files == 0);
    if (countLabel == null) {
      return;
    }

    if (files > 0) {
      if (files == 1) {
        countLabel.applyText("1 File");
      } else {
        countLabel.applyText(Integer.toString(files) + " Files");
      }
    } else if (dirs > 0) {
      if (dirs == 1) {
        countLabel.applyText("1 Directory");
      } else {
        countLabel.applyText(Integer.toString(dirs) + " Directories");
      }
    } else {
      countLabel.applyText("");
    }
  }

  public Control createControl(NotificationManager manager, Composite composite) {
    StatusBarBuilder builder = new StatusBarBuilder(composite);
    label = builder.createValueLabel(StatusMessages.getReadyText());
    countLabel = builder.createTextField("888 Directories", "Indicates how many files or directories are selected.");
    refreshLabel = builder.createIconField("REFRESHING REMOTE...", Icons3.getRefreshing13Empty());
    refreshLabel.setTooltip("Shows the project's state.");
    connectionLabel = builder.createImageButton(AppIcons.getOutputSuccess(), new ToggleListener(this));
    model.addListener(new StatusRefreshListener(this));
    updateConnectionState();
    manager.attachTo(builder);
    statusPanel = new TransferStatusPanel(builder.getComposite());
    builder.addProgress(statusPanel);
    Control control = builder.getContainer();
    // Both timers use a 50 ms delay and are created after the labels they update.
    updateTimer = new StatusDelayTimer(this, 50, false, this);
    delayedUpdate = new RefreshDelayedTask(this, 50, true, control);
    return control;
  }

  public void attachMenu(Menu menu) {
    if (menu == null) {
      return;
    }

    Control control = refreshLabel.getControl();
    control.addMouseListener(new MenuMouseListener(this, control, menu));
  }

  public void disposeTimer() {
    SwtThreads.checkSwtThread();
    // Cancels the delayed update at most once; after the field is nulled, later calls do nothing.
    synchronized(this) {
      if (delayedUpdate != null) {
        delayedUpdate.cancel();
        delayedUpdate = null;
      }

    }
  }

  final void updateConnectionState() {
    // This needs connectionLabel, so it may only be called after createControl has created it.
    if (model.isOffline()) {
      connectionLabel.setImage(AppIcons.getOffline());
      connectionLabel.setTooltip("offline");
    } else {
      connectionLabel.setImage(AppIcons.getOnline());
      connectionLabel.setTooltip("online");
    }

  }

  private void scheduleUpdate(int myCount) {
    if (refreshLabel == null) {
      return;
    }

    SwtThreads.runAsync(new RefreshRunnable(this, myCount));
  }

}
