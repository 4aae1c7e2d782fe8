/*
 * Once confirmed, resolves a single file entry using the depth and accepted version chosen in the
 * ResolveOptionsDialog. It runs a ConflictResolver in the parent's context through
 * RefreshingCommand, followed by the mark-resolved action. Unlike MarkResolvedHandler, it takes
 * depth and version from the user instead of fixing them.
 */
package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class RevertItemAction extends OkCancelHandler {
  @NotNull
  final ResolveOptionsDialog context;
  @NotNull
  final FileNode2 item;
  @NotNull
  final ConflictCaseResolver parent;

  RevertItemAction(ConflictCaseResolver view, ResolveOptionsDialog result, FileNode2 listener) {
    super();
    parent = view;
    context = result;
    item = listener;
  }

  @Override
  protected void onAffirm() {
    final Depth3 depth = context.getDepth();
    final ConflictVersion2 mode = context.getAccept();
    final ConflictResolver task = new ConflictResolver(
        Collections.singletonList(item.getEntry()),
        depth,
        mode, parent.context.getLeftView());
    RefreshingCommand.run(
        parent.context,
        task,
        ConflictResolver.getMarkResolvedAction()
    );
  }
}
