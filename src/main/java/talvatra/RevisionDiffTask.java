/*
 * On OK, takes the single target of the TargetSet and schedules a PatchFileWriter for its local
 * root, using the depth, output file and options read from the confirmed dialog.
 */
package talvatra;

class RevisionDiffTask extends OkCancelHandler {
  final TargetSet source;
  final CreatePatchDialog dialog;
  final DiffTaskFactory factory;

  RevisionDiffTask(DiffTaskFactory factory, TargetSet source, CreatePatchDialog dialog){
    this.factory = factory;
    this.source = source;
    this.dialog = dialog;
  }

  @Override
  protected void onAffirm() {
    FileNode2 node = source.getSingleTarget();
    PatchFileWriter writer = new PatchFileWriter(node.getLocalRoot(), dialog.getDepth(), dialog.getOutputFile(), dialog.getDiffOptions());
    SimpleOperationCommand.schedule(factory.context, writer);
  }
}
