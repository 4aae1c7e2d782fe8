/*
 * Base dialog for internal errors that offers a close option and a "Force Exit" action. While the
 * close option is disabled, the shell refuses every dispose request. A forced exit disposes the
 * SWT display and ends the process with status 1.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.widgets.Button;

public abstract class InternalErrorWindow extends DialogWithLayout {
  final protected DialogOptionAction contentPanel;

  private final Action2 forceExitAction;

  protected InternalErrorWindow(int dialogStyle, boolean option, DialogDisplayer window) {
    super(dialogStyle | 0x10000, window);
    setTitle("Internal Error");

    int buttonBarStyle = -1;

    contentPanel = new DialogOptionAction(this, DialogMessages.getClose(), buttonBarStyle);
    contentPanel.setEnabled(option);
    forceExitAction = new CallbackAction(this, "Force Exit");
  }

  @Override
  protected void disposeShell(int returnCode) {
    // perform() disables the close option whenever Debug.qDebug is off, which makes this check
    // block every dispose request.
    if (!contentPanel.isEnabled()) {
      return;
    }
    super.disposeShell(returnCode);
  }

  public void perform() {
    if (Debug.qDebug) {
      return;
    }

    contentPanel.setEnabled(false);
  }

  protected Button createForceExitButton(ButtonBar buttonBar) {
    return buttonBar.addAction(forceExitAction, ButtonRole.AFFIRMATION_DANGEROUS);
  }

  protected void forceExit() {
    SwtThreads.disposeDisplay();
    System.exit(1);
  }
}
