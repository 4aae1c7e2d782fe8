package talvatra;

import com.miratra.app.gui.SwtThreads;

class ExitAction2 extends AbstractRunnable
{
  final ExceptionReporter2 reporter;

  ExitAction2(ExceptionReporter2 owner)
  {
    this.reporter = owner;
  }

  @Override
  protected void onAffirm()
  {
    // Disposes the display before exit, unlike the AWT exit path.
    SwtThreads.disposeDisplay();
    System.exit(-1);
  }
}
