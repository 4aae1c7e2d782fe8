/*
 * Once confirmed, marks the runner's conflicted entry as resolved. It runs a ConflictResolver with
 * empty depth and the MERGED version in the parent context through RefreshingCommand, followed by
 * the mark-resolved action.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class MarkResolvedHandler extends OkCancelHandler {
  @NotNull
  final TreeConflictRunner runner;

  MarkResolvedHandler(TreeConflictRunner checker) {
    super();
    runner = checker;
  }

  @Override
  protected void onAffirm() {
    final ConflictResolver resolver = new ConflictResolver(
        Collections.singletonList(runner.factory.conflict.getEntry()),
        Depth3.EMPTY,
        ConflictVersion2.MERGED,
        runner.factory.parent.context.getLeftView()
    );

    RefreshingCommand.run(runner.factory.parent.context, resolver, ConflictResolver.getMarkResolvedAction());
  }
}
