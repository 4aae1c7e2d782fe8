/*
 * On OK, copies the current selection into a list and passes it, with the action state's node, to
 * DiffTaskFactory.publishPatch. The selection is read when OK is pressed, not when the task is
 * created.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

class ListDiffTask extends OkCancelHandler {
  final SelectionState children;
  final CreatePatchDialog dialog;
  final ActionState selection;
  final DiffTaskFactory factory;

  ListDiffTask(DiffTaskFactory factory, SelectionState children, CreatePatchDialog dialog, ActionState selection){
    this.factory = factory;
    this.children = children;
    this.dialog = dialog;
    this.selection = selection;
  }

  @Override
  protected void onAffirm() {
    List list = children.getSelection().toList(new ArrayList<>());
    factory.publishPatch(dialog, list, selection.getNode(false), factory.context);
  }
}
