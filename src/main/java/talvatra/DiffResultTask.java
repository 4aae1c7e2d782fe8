/*
 * Runs when the compare dialog is confirmed and schedules a SaveDiffOperation, which writes the
 * dialog's result to its chosen patch file using the runner's context.
 */
package talvatra;

class DiffResultTask extends OkCancelHandler {
  final CreatePatchDialog2 result;
  final DiffRunner runner;

  DiffResultTask(DiffRunner runner, CreatePatchDialog2 result){
    this.runner = runner;
    this.result = result;
  }

  @Override
  protected void onAffirm() {
    SaveDiffOperation operation = new SaveDiffOperation(this.result.getResult(), this.result.getPatchFile());
    SimpleOperationCommand.schedule(this.runner.context, operation);
  }
}
