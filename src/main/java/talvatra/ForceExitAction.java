/*
 * On affirmation, disposes the SWT display and then ends the whole JVM with exit status -1; no
 * code after System.exit runs.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

class ForceExitAction extends AbstractRunnable
{
  final ErrorReportingLogger reporter;

  ForceExitAction(ErrorReportingLogger owner)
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
