/*
 * Runs on the event thread after TreeConflictResolver's lookup and picks the dialog that fits what
 * was found.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TreeConflictRunner implements EdtRunnable {
  @Nullable
  final TreeConflict resolution;
  @NotNull
  final TreeConflictResolver factory;

  TreeConflictRunner(TreeConflictResolver strategy, @Nullable TreeConflict pair) {
    factory = strategy;
    resolution = pair;
  }

  @Override
  public void runInEdt(@NotNull DialogDisplayer displayer) {
    // A null conflict means the file no longer has a tree conflict, for example because it was
    // resolved after the last refresh. The user only gets an informational message.
    if (resolution == null) {
      Dialogs.showDialog(factory.parent.getText(), factory.conflict.getEntry().getName() + " has no tree conflict.", "The tree conflict might have been resolved since TalvaTra has last refreshed from the file system.", false, factory.parent.context.getDisplayer());
    }
    else {
      final IncomingChangeKind changes = resolution.getIncomingChange();
      // Without an incoming change kind, a confirmation dialog offers only to remove the conflict
      // marker, which MarkResolvedHandler does. Otherwise an IncomingChangeDialog built from the
      // node status and change kind is shown, and ResolveAction2 applies its choice.
      if (changes == null) {
        new TimedConfirmDialog(
            ResolveTexts.getMarkResolvedLabel(),
            "Do you want to mark the tree conflict as resolved?",
            "Marking the tree conflict as resolved will only remove the 'conflict' marker from the file.",
            ResolveTexts.getMarkResolvedButton(),
            false,
            null,
            displayer
        ).open(new MarkResolvedHandler(this));
      }
      else {
        final IncomingChangeDialog dialog = new IncomingChangeDialog(factory.conflict.getNodeStatus(), changes, displayer);
        dialog.show(new ResolveAction2(this, dialog));
      }
    }
  }
}
