/*
 * Applies the choice made in the incoming-change dialog once confirmed.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class ResolveAction2 extends OkCancelHandler {
  @NotNull
  final TreeConflictRunner runner;
  @NotNull
  final IncomingChangeDialog checker;

  ResolveAction2(TreeConflictRunner dialog, IncomingChangeDialog fields) {
    super();
    runner = dialog;
    checker = fields;
  }

  @Override
  protected void onAffirm() {
    final CommandExecutor processor;
    // If the dialog's perform returns true, a tree-conflict resolver handles the entry. Otherwise
    // the entry is only marked resolved with empty depth and the MERGED version. Either way
    // RefreshingCommand runs it, followed by the mark-resolved action.
    if (checker.perform()) {
      processor = new TreeConflictResolver2(runner.factory.conflict.getEntry());
    }
    else {
      processor = new ConflictResolver(
          Collections.singletonList(runner.factory.conflict.getEntry()), Depth3.EMPTY, ConflictVersion2.MERGED, runner.factory.parent.context.getLeftView());
    }
    final RunContext callback = ConflictResolver.getMarkResolvedAction();
    RefreshingCommand.run(runner.factory.parent.context, processor, callback);
  }
}
