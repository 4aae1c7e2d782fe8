/*
 * On OK, passes the list targets' items and the action state's node to
 * DiffTaskFactory.publishPatch, which schedules a PatchListWriter with the dialog's output file
 * and options.
 */
package talvatra;

class LocalDiffTask extends OkCancelHandler {
  final CreatePatchDialog dialog;
  final ListTargets node;
  final ActionState selection;
  final DiffTaskFactory factory;

  LocalDiffTask(DiffTaskFactory factory, CreatePatchDialog dialog, ListTargets node, ActionState selection){
    this.factory = factory;
    this.dialog = dialog;
    this.node = node;
    this.selection = selection;
  }

  @Override
  protected void onAffirm() {
    factory.publishPatch(dialog, node.getItems(), selection.getNode(false), factory.context);
  }
}
