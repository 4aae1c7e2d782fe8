/*
 * Looks up the tree conflict recorded for the entry's file and hands it, possibly null, to a
 * TreeConflictRunner that shows the matching dialog on the event thread. SneakyThrows lets checked
 * exceptions from the lookup leave perform without being declared.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

class TreeConflictResolver implements Operation {
  @NotNull
  final StatusEntry2 conflict;
  @NotNull
  final ConflictCaseResolver parent;

  TreeConflictResolver(ConflictCaseResolver model, StatusEntry2 value) {
    parent = model;
    conflict = value;
  }

  @SneakyThrows
  @Override
  public EdtRunnable perform(Context context, CommandRequest request, CancelToken callback) {
    @Nullable final TreeConflict branch = TreeConflict.find(PathResolver2.getConflicts(conflict.getEntry().getFile(), context));
    return new TreeConflictRunner(this, branch);
  }
}
