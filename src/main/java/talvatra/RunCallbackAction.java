/*
 * Maps the answer to an OK/cancel option onto a ProjectCallback. OK calls the callback's run, and
 * cancel passes the owner's project field to consume.
 */
package talvatra;

class RunCallbackAction extends OptionCallbackAdapter {
  final ProjectCallback callback;
  final ProjectActions owner;

  RunCallbackAction(ProjectActions actions, ProjectCallback projectCallback) {
    super();
    owner = actions;
    callback = projectCallback;
  }

  @Override
  protected void onOk() {
    callback.run();
  }

  @Override
  protected void onCancel() {
    callback.consume(owner.project);
  }
}
