/*
 * Base class of a two-pane compare view: it holds the two panes, the sash pane, the summary bar
 * control and the helpers that rerun the diff and keep the panes aligned, all as package fields a
 * subclass fills in. Its final methods are thin routes to abstract ones, such as refreshDiffs to
 * updatePresenter, moveWithin to navigateAndFocus and createInfoControl to createLeftControl, so
 * subclasses change behaviour only through those hooks. Changed-line queries and key bindings go
 * through getLeftEditor and getRightEditor, while the syntax methods read the leftEditor and
 * rightEditor fields directly, so both must point to the built panes before either is used.
 */
package talvatra;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.KeyStroke;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A two-pane compare view as its own helpers see it: the panes, the panel holding them, the
 * summary bar and the objects that refresh and align them. The subclass sets these fields once
 * its panel has built the panes.
 */
public abstract class DiffView extends SettingsState {
  /**
   * The left and right panes; null until the subclass has built its panel, and getSyntaxName and
   * setSyntaxName use them without a null check.
   */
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
   * Whether edits in a pane start a new diff after a short delay; setEditable sets it.
   */
  boolean autoRefresh = true;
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

  /**
   * Fills both panes at once from the left and right line lists, with a block kind for each side
   * and a selection mode, none of which may be null.
   */
  public abstract void setContent(List left, List right, @NotNull BlockKind leftDiff, @NotNull BlockKind rSt,
      @NotNull SelectMode sm, boolean flag, String lt, String rt, StyledTextCallbacks textCallbacks, String fn);

  public abstract Control createLeftControl(Composite composite);

  public abstract boolean navigateAndFocus(boolean forward);

  public abstract void updatePresenter();

  /**
   * Whether edits in the panes start a new diff (autoRefresh): off for a read-only preview, on for
   * a view whose lines are edited. The panes are redrawn.
   */
  public abstract void setEditable(boolean editable);

  /**
   * Shows the given changes in the panes; the map holds the selection state of each change.
   */
  public abstract void setHighlights(@NotNull List changes, Map selectionState);

  /**
   * Marks the given lines in both panes.
   */
  public abstract void setLineMarks(Set markers);

  public abstract void addLeftCallback(LineListener lineView);

  public abstract void addRightCallback(LineListener lineView);

  public abstract void setPreferredSize(@NotNull Point size);

  public abstract BasePanel2 getLeftEditor();

  public abstract BasePanel2 getRightEditor();

  /**
   * The indices of the left pane's lines that belong to a change.
   */
  @NotNull
  public final int[] getLeftChangedLines() {
    // Asks the pane returned by getLeftEditor rather than the leftEditor field, so a subclass that
    // overrides the getter decides which pane answers.
    return getLeftEditor().getChangedLines();
  }

  /**
   * The indices of the right pane's lines that belong to a change.
   */
  @NotNull
  public final int[] getRightChangedLines() {
    return getRightEditor().getChangedLines();
  }

  /**
   * Binds the key to the action in both panes.
   */
  public final void bindAction(@NotNull Action2 action, @NotNull KeyStroke keyStroke) {
    // The same action and key go into both panes so the shortcut works whichever pane has focus;
    // the left pane is bound first.
    getLeftEditor().applyRenderer(action, keyStroke);
    getRightEditor().applyRenderer(action, keyStroke);
  }

  /**
   * Tells the group listeners, among them the status labels with the change counts.
   */
  final void refreshStatus() {
    // Only forwards to notifyGroupChanged; nothing is redrawn here.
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
    // Returns the view's own control from getControl, not the control of either pane.
    return getControl();
  }

  /**
   * The control showing the change counts.
   */
  public final Control createInfoControl(Composite composite) {
    // Built by createLeftControl, so a subclass defines the info control through that hook.
    return createLeftControl(composite);
  }

  /**
   * Moves to the next or previous change of this view; false when there is none in that
   * direction.
   */
  public final boolean moveWithin(boolean forward) {
    return navigateAndFocus(forward);
  }

  /**
   * The syntax of the left pane, or of the right one when the left has none.
   */
  @Override
  public final String getSyntaxName() {
    // Example: the left pane reports null and the right reports a syntax name, so the right name
    // is returned; when both are null the result is null.
    String left = leftEditor.getSyntaxName();
    return left != null ? left : rightEditor.getSyntaxName();
  }

  /**
   * Highlights both panes with the named syntax.
   */
  @Override
  public final void setSyntaxName(String syntaxName) {
    // Each pane is refreshed right after its syntax is set so that its highlighting is rebuilt;
    // the left pane is updated before the right.
    leftEditor.setSyntaxName(syntaxName);
    leftEditor.refresh();
    rightEditor.setSyntaxName(syntaxName);
    rightEditor.refresh();
  }
}
