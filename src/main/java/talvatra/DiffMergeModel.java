/*
 * Action that writes pending edits from the two sides of a comparison back to their preview
 * sources. Each side has a LinesChangeTracker, and both report edits through one RefreshListener2,
 * which re-evaluates the enabled state; that state is pushed to the ChangeCallback. Performing the
 * action shows TwoSidedOptions; on confirmation ApplyChangeTask calls takeSide. takeSide asks for
 * a line separator, writes the left side, goes on to the right side, and finally refreshes state
 * and runs the continuation. setDiffs supplies each side's line separator and resets both
 * trackers.
 */
package talvatra;

import java.io.IOException;
import org.jetbrains.annotations.NotNull;

public final class DiffMergeModel extends Action2 {

  final ComparePreviewSource left;
  final ComparePreviewSource right;
  final LinesChangeTracker leftState;
  final LinesChangeTracker rightState;
  private final ChangeCallback callback;
  final SettingsState source;
  private final DialogDisplayer context;
  /**
   * Per-side separator holders; a side's holder is replaced by a LineSeparatorHolder once a
   * separator is chosen for it, so the next takeSide gives that choice to LineSeparatorChooser.
   */
  HasLineSeparator leftDiff;
  HasLineSeparator rightDiff;

  public DiffMergeModel(ComparePreviewSource left, ComparePreviewSource right, ChangeCallback callback,
                        SettingsState source,
                        DialogDisplayer context) {
    if (callback == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    if (source == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    this.left = left;
    this.right = right;
    this.callback = callback;
    this.source = source;
    this.context = context;

    // A single listener serves both trackers, so an edit on either side triggers updateState.
    RefreshListener2 listener = new RefreshListener2(this);
    this.leftState = LinesChangeTracker.create(source.getLeftChangeSource(), listener);
    this.rightState = LinesChangeTracker.create(source.getRightChangeSource(), listener);
    // Reports the initial enabled state; the trackers must already exist, because isEnabled
    // reaches hasChanges.
    notifyState();
  }

  @Override
  protected void performAction() {
    process(false, Runnables.EMPTY);
  }

  @Override
  protected void onUpdate() {
    notifyState();
  }

  @Override
  protected boolean computeEnabled() {
    // Enabled only when some side has edits and at least one preview source exists to write to.
    return super.computeEnabled() && hasChanges() && (left != null || right != null);
  }

  public void setDiffs(HasLineSeparator leftDiff, HasLineSeparator rightDiff) {
    this.leftDiff = leftDiff;
    this.rightDiff = rightDiff;
    // The text is loaded now: what the sides show is their unchanged state.
    leftState.reset();
    rightState.reset();
  }

  public boolean hasChanges() {
    return leftState.hasChanges() || rightState.hasChanges();
  }

  public void acceptAll(Runnable runnable) {
    process(true, runnable);
  }

  private void process(boolean acceptAll, Runnable runnable) {
    boolean leftChange = leftState.hasChanges();
    boolean rightChange = rightState.hasChanges();
    // At least one side must have changes; the flags then tell the dialog which sides can be
    // taken, and acceptAll is passed through unchanged.
    Log2.assertTrue(leftChange || rightChange);

    TwoSidedOptions change = new TwoSidedOptions(leftChange, rightChange, acceptAll, context);
    change.show(new ApplyChangeTask(this, change, runnable));
  }

  /**
   * Handles one side per call. With a left source it writes the left side and passes the right
   * source on; with only a right source it writes that side; with neither it refreshes state and
   * runs the continuation. Example with both sides flagged: left write, then takeSide(null,
   * right), then right write, then takeSide(null, null).
   */
  final void takeSide(ComparePreviewSource leftSource, ComparePreviewSource rightSource, Runnable runnable) {
    if (leftSource != null) {
      LineSeparatorChooser.choose(leftDiff, leftSource.getProvider(), null, "left", context,
          new LeftAcceptConsumer(this, leftSource, rightSource, runnable), Runnables.EMPTY);
    } else if (rightSource != null) {
      LineSeparatorChooser.choose(rightDiff, rightSource.getProvider(), null, "right", context,
          new RightAcceptConsumer(this, rightSource, runnable), Runnables.EMPTY);
    } else {
      updateState();
      runnable.run();
    }
  }

  final void writeSide(ComparePreviewSource preview, TextDocument document, @NotNull LineSeparator lineSeparator, LinesChangeTracker state,
                       ComparePreviewSource otherSource, Runnable runnable) {
    if (lineSeparator == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    try {
      // Writes the edited lines, joined with the chosen separator, into that side's preview
      // source.
      preview.loadPreview(document.getLines(), lineSeparator);
    } catch (IOException e) {
      Dialogs.showDialog(SaveStrings.getSaveButtonLabel(), SaveStrings.getSaveErrorMessage(e), null, false, context);
      // When the write fails an error dialog appears and the chain stops: the tracker stays dirty,
      // the other side is not written and the continuation never runs.
      return;
    }

    // The side is marked unchanged only after a successful write; then the remaining side is
    // processed.
    state.reset();
    takeSide(null, otherSource, runnable);
  }

  private void notifyState() {
    // Pushes the current enabled state, which combines the base action's check, hasChanges and
    // whether a source exists.
    callback.onChanged(isEnabled());
  }
}
