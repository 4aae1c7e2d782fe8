/*
 * Declares the compare view's operations as abstract methods and adds final aliases that only
 * forward to them, so an alias always behaves like its target. It also holds package-visible state
 * for the concrete view: the change queue, the menu labels, the sash container and a pending move
 * with its deferral flag. The static applyPendingChange casts its argument to TextCompareView, so
 * any other subclass passed to it throws ClassCastException.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.KeyStroke;

/**
 * The operations of a two-pane compare view that its actions, menu entries and settings drive:
 * layout, display settings, stepping between changes and applying a change from one pane to the
 * other. TextCompareView implements them; the methods here that are not abstract give callers the
 * same operations under the names they use.
 */
public abstract class SettingsState implements ViewControl {
  /**
   * The queue through which changes applied between the panes are run.
   */
  ChangeQueue changeQueue = ChangeQueue.DEFAULT;
  /**
   * Labels of the apply menu entries; when null, the entries use their English labels.
   */
  MenuLabels actionLabels;
  /**
   * The panel that holds the panes: its control is the view's, and its middle control, while the
   * panes stand side by side, is the view drawn between them.
   */
  SashLayoutPane viewContainer;
  /**
   * Where the view is to move once it is visible; null when no move is waiting.
   */
  SelectMode pendingChange;
  /**
   * Set while pendingChange waits for the hidden view to be shown; a resize then applies it.
   */
  boolean pendingChangeDeferred;

  /**
   * Labels of the menu entries that apply a line or the selection to the left pane.
   */
  public interface MenuLabels {
    String getApplyLineLabel();

    String getApplySelectionLabel();
  }

  public abstract void addGroupListener(@NotNull GroupListener listener);

  public abstract void refresh();

  public abstract void setHorizontal(boolean horizontal);

  public abstract void setFont(@NotNull FontFactory fontSpec);

  public abstract void setColumnWidth(int width);

  public abstract void setReadOnly(boolean flag);

  /**
   * Shows or hides the bar below the panes that shows the current line of both sides.
   */
  public abstract void setWrapMode(boolean wrapMode);

  public abstract void setTabSize(int size);

  public abstract void setDisplayMode(@NotNull ViewSettings mode);

  public abstract boolean canNavigate(boolean forward);

  public abstract void goToChange(boolean forward);

  public abstract String getText();

  public abstract void setText(String text);

  public abstract void reset();

  public abstract boolean isDisposed();

  @NotNull
  public abstract TextView getView();

  @NotNull
  public abstract Control getControl();

  public abstract boolean isSplitMode();

  public abstract void addRefreshListener(@NotNull Refreshable listener);

  public abstract void addAction(@NotNull AbstractAction action, @NotNull KeyStroke shortcut);

  @NotNull
  public abstract BlockKind getLeftStatus();

  @NotNull
  public abstract BlockKind getRightStatus();

  @NotNull
  public abstract PaneView getLeftPanel();

  @NotNull
  public abstract PaneView getRightPanel();

  @NotNull
  public abstract LinesProvider getLeftChangeSource();

  @NotNull
  public abstract LinesProvider getRightChangeSource();

  /**
   * The left pane's current lines, as a document that can be written to the left file.
   */
  @NotNull
  public final TextDocument getLeftDocument() {
    // The lambda reads the lines only when the document's content is asked for, not when
    // getLeftDocument is called, so edits made in the pane later are included.
    return () -> LineText.ofLines(getLeftChangeSource().getLines().getLines());
  }

  /**
   * The right pane's current lines, as a document that can be written to the right file.
   */
  @NotNull
  public final TextDocument getRightDocument() {
    // Reads the right pane lazily in the same way as getLeftDocument.
    return () -> LineText.ofLines(getRightChangeSource().getLines().getLines());
  }

  public abstract boolean canApplyChange(boolean fromLeft);

  public abstract void applyChange(boolean fromLeft);

  public abstract void applyChangeBetween(@NotNull LinkedPosition left, @NotNull LinkedPosition right, boolean fromLeft);

  abstract void updateLayout();

  /**
   * Moves the view to the change that the target selects; with moveFocus, the pane of that change
   * takes the focus.
   */
  static void applyPendingChange(@NotNull SettingsState view, @NotNull SelectMode change, boolean moveFocus) {
    // The view is cast to TextCompareView before scrolling.
    TextCompareView.scrollToTarget((TextCompareView) view, change, moveFocus);
  }

  abstract void notifyGroupChanged();

  public final boolean canTakeSide(boolean fromLeft) {
    // fromLeft selects the direction exactly as in canApplyChange.
    return canApplyChange(fromLeft);
  }

  public final void takeSide(boolean fromLeft) {
    applyChange(fromLeft);
  }

  /**
   * Forwards to getLeftStatus; the two names always give the same result.
   */
  @NotNull
  public final BlockKind getLeftKind() {
    return getLeftStatus();
  }

  @NotNull
  public final BlockKind getRightKind() {
    return getRightStatus();
  }

  public final String getLeftText() {
    return getLeftPanel().getText();
  }

  public final String getRightText() {
    return getRightPanel().getText();
  }

  /**
   * The primary mode is the split (side-by-side) layout.
   */
  public final boolean isPrimaryMode() {
    // Reads isSplitMode, while setPrimaryMode writes through setHorizontal; the two agree only as
    // far as the concrete view ties split mode to the horizontal layout.
    return isSplitMode();
  }

  public final void setPrimaryMode(boolean primary) {
    setHorizontal(primary);
  }

  /**
   * Forwards to addRefreshListener.
   */
  public final void addRefreshable(@NotNull Refreshable refreshable) {
    addRefreshListener(refreshable);
  }

  /**
   * Tells the group listeners, which keep the actions' states current.
   */
  public final void updateActions() {
    notifyGroupChanged();
  }

  /**
   * Forwards to refresh.
   */
  public final void refreshViews() {
    refresh();
  }
}
