/*
 * Fetches the svn:mergeinfo property of a root through PropertyFetcher. The value becomes a
 * MergeInfoDialogTask, which opens MergeInfoDialog with it through applyMergeInfo.
 * SetMergeInfoAction is shown the dialog together with the root.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergeInfoPropertyLoader extends PropertyFetcher {
  final ActionContext workingCopy;

  public MergeInfoPropertyLoader(@NotNull LocalRoot root, ActionContext workingCopy) {
    super(root, "svn:mergeinfo");
    this.workingCopy = workingCopy;
  }

  @Override
  protected EdtRunnable buildResult(@NotNull LocalRoot root, @NotNull List properties, @NotNull Context context) {
    // A null info value means the root has no svn:mergeinfo, and the dialog opens empty.
    String info;
    if (properties.isEmpty()) {
      info = null;
    }
    else if (properties.size() == 1 && ((PropertyEntry2) properties.get(0)).getName().equals("svn:mergeinfo")) {
      info = ((PropertyEntry2) properties.get(0)).getText();
    }
    else {
      // Any other result, such as several properties or one with a different name, produces no
      // follow-up task.
      return null;
    }
    // Both accepted cases reach here, so the task carries either the property text or null.
    return new MergeInfoDialogTask(this, info, root);
  }

  void applyMergeInfo(@Nullable String info, LocalRoot root, DialogDisplayer displayer) {
    MergeInfoDialog dialog = new MergeInfoDialog(info, displayer);
    // The action gets this loader, the dialog and the root, so it acts on the same root the value
    // came from.
    dialog.show(new SetMergeInfoAction(this, dialog, root));
  }
}
