package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A two-pane compare view as its own helpers see it: the panes, the panel holding them, the
 * summary bar and the objects that refresh and align them. The subclass sets these fields once
 * its panel has built the panes.
 */
public abstract class DiffView extends SettingsState {
  BasePanel2 leftEditor;
  BasePanel2 rightEditor;
  SashLayoutPane sashPane;
  /**
   * The control of the summary bar.
   */
  Control statusWidget;
  /**
   * Runs the diff of the two panes; cancelled when the view is disposed.
   */
  DiffUpdater refresher;
  /**
   * Refreshes the markers that join the changes of the two panes.
   */
  ColorProviderBase viewRefresher;
  /**
   * Keeps the panes scrolled to each other; told which pane the user scrolls.
   */
  PaneSynchronizer changeTracker;
  PaneSynchronizer viewUpdater;
  /**
   * The caret listeners of the view, told of caret moves in its panes.
   */
  List caretListeners;
  /**
   * Shown as a disabled context menu entry when a side is missing; null shows nothing.
   */
  String noChangesText;
  /**
   * Whether edits in a pane start a new diff after a short delay.
   */
  boolean autoRefresh;
  /**
   * Labels of the apply menu entries; when null, the entries use their English labels.
   */
  Labels labels;

  /**
   * Labels of the menu entries that apply a block, line or selection to the other pane.
   */
  public interface Labels {
    String blockToLeft();

    String blockToRight();

    String innerLineToLeft();

    String innerLineToRight();

    String lineToRight();

    String selectionToRight();
  }

  public abstract void setContent(List left, List right, @NotNull BlockKind leftDiff, @NotNull BlockKind rSt,
      @NotNull SelectMode sm, boolean flag, String lt, String rt, StyledTextCallbacks textCallbacks, String fn);

  public abstract Control createLeftControl(Composite composite);

  public abstract boolean navigateAndFocus(boolean forward);

  public abstract void updatePresenter();

  /**
   * Tells the group listeners, among them the status labels with the change counts.
   */
  final void refreshStatus() {
    notifyGroupChanged();
  }

  /**
   * Starts a new diff of the panes' current lines.
   */
  final void refreshDiffs() {
    updatePresenter();
  }

  @NotNull
  public final Control getEditorControl() {
    return getControl();
  }

  /**
   * The control showing the change counts.
   */
  public final Control createInfoControl(Composite composite) {
    return createLeftControl(composite);
  }

  /**
   * Moves to the next or previous change of this view; false when there is none in that
   * direction.
   */
  public final boolean moveWithin(boolean forward) {
    return navigateAndFocus(forward);
  }
}
