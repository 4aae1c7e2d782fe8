/*
 * Confirmation handler whose affirmative answer resets the controller of the given task.
 */
package talvatra;

class ResetAction2 extends OkCancelHandler {
  final RunTask task;

  ResetAction2(final RunTask task) {
    this.task = task;
  }

  @Override
  protected void onAffirm() {
    this.task.controller.reset();
  }
}
