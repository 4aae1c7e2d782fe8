/*
 * Dialog runner whose dialog comes from a ResultFactory given the session's displayer, and is
 * marked force-active before it is returned.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class PendingTask extends DialogRunner
{
  final ResultFactory factory;
  final CommandSession2 session;

  PendingTask(CommandSession2 session, ResultFactory factory)
  {
    this.session = session;
    this.factory = factory;
  }

  @Override
  @NotNull
  protected BaseDialog createDialog()
  {
    final BaseDialog dlg = factory.create(session.displayer);
    dlg.markForceActive();
    return dlg;
  }
}
