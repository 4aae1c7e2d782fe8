/*
 * Option callback: OK saves through the owner's confirmSaveThen with the continuation, while
 * Cancel runs the continuation at once without saving.
 */
package talvatra;

class RunnableAction extends OptionCallbackAdapter {

  final Runnable runnable;
  final EditableFileModel owner;

  RunnableAction(EditableFileModel owner, Runnable runnable) {
    this.owner = owner;
    this.runnable = runnable;
  }

  @Override
  protected void onOk() {
    owner.confirmSaveThen(runnable);
  }

  @Override
  protected void onCancel() {
    runnable.run();
  }
}
