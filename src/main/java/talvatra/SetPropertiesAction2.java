/*
 * Opens SetPropertyDialog for the chosen targets. When the dialog runs its callback, it executes a
 * RecursivePropertySetTask through RefreshingCommand and records the value that was set in the
 * property history. The action can start from a list of items, a single target or the current
 * selection. Only the single-target path passes recursive=true, and that flag decides whether the
 * dialog's depth and recursion choice are used. The history's entries are shown in the dialog, and
 * each run with a value adds a new one.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ParentWindow;

public final class SetPropertiesAction2 extends MultiActionHandler {

  private final CheckableProvider model;
  final StatusTarget history;
  private final ParentWindow dialogParent;

  public SetPropertiesAction2(@NotNull ActionState state, CheckableProvider model, @NotNull StatusTarget history, @NotNull ParentWindow dialogParent, @NotNull ActionContext context) {
    super(state, context);
    this.model = model;
    this.history = history;
    this.dialogParent = dialogParent;
    this.initialize();
  }

  @Override
    protected boolean isApplicable(@NotNull ListTargets target, @NotNull TargetSet targets, @NotNull SelectionState state) {
      // Enabled when any one of three sources applies: a non-empty list, a single target, or a
      // selection where every item is flagged.
      boolean listActive = target.size() > 0;
      boolean targetsActive = targets.isSingleTarget(true);
      boolean selectionActive = state.allFlagged(true);
      return listActive || targetsActive || selectionActive;

  }

  @Override
    protected void performWithTargets(@NotNull ActionState state, @NotNull TargetSet targets) {
      // The only entry point that passes recursive=true.
      this.showDialog(Collections.singletonList(targets.getSingleTarget().getLocalRoot()), true);
    }

  @Override
    protected void perform(@NotNull ActionState state, @NotNull ListTargets target) {
      this.showDialog(target.getItems(), false);
    }

  @Override
    protected void performWithState(@NotNull ActionState state, @NotNull SelectionState selection) {
      this.showDialog(Collections.singletonList(selection.getTargetPath().getLocalRoot()), false);
    }

  /**
   * The runnable given to show calls applyProperties with the same targets and flag. It captures
   * the dialog so its fields can be read at that point.
   */
  private void showDialog(List<LocalRoot> targets, final boolean recursive) {
    DialogDisplayer displayer = this.context.getSettings();
    List historyEntries = this.history.getSelection().getEntries();
    final SetPropertyDialog dialog = new SetPropertyDialog(recursive, this.model, this.dialogParent, displayer, historyEntries);
    dialog.show(new AbstractRunnable() {
      @Override
      protected void run() {
        SetPropertiesAction2.this.applyProperties(targets, recursive, dialog);
      }
    });
  }

  private void applyProperties(final List<LocalRoot> targets, final boolean recursive, SetPropertyDialog dialog) {
    // The name from dialog.perform goes through Log2.requireNonNull. The value may be null.
    final String name = Log2.requireNonNull(dialog.perform());
    final String value = dialog.getPropertyValue();
    // Non-recursive starts ignore the dialog's depth and use Depth3.EMPTY.
    Depth3 depth = recursive ? dialog.getDepth() : Depth3.EMPTY;
    // Always true when recursive is false. The dialog's checkbox counts only in the single-target
    // case.
    boolean recursiveSelected = dialog.isRecursiveSelected() || !recursive;
    boolean applyToLocal = dialog.isApplyRecursively();
    final RecursivePropertySetTask command = new RecursivePropertySetTask(NodeUtil.collectPaths(targets, false, true), name, value, depth, recursiveSelected, applyToLocal, this.context.getLeftView());
    RefreshingCommand.run(this.context, new CommandExecutor() {
      @Override
      public EdtRunnable execute(Context context, ResultHandler2 execution, RescanListener listener, CommandRequest state, CancelToken cancelToken) {
        // The task runs first, and history is updated only after it returns and only for a
        // non-null value.
        EdtRunnable result = command.execute(context, execution, listener, state, cancelToken);
        // remember the value that was set in the property history
        if (value != null) {
          // String.getBytes uses the platform default charset, and the entry is stored as
          // non-binary.
          PropertyEntry2 propertyEntry = PropertyEntry2.create(name, value.getBytes(), false);
          SetPropertiesAction2.this.history.getSelection().addEntry(propertyEntry);
        }

        return result;
      }
    }, RunContext.of("Set Properties"));
  }
}
