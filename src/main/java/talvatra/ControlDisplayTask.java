/*
 * An action created with a display text that, when run, copies the owner context's clipboard text
 * to the clipboard, using the display of the stored control.
 */
package talvatra;

import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.widgets.Control;

class ControlDisplayTask extends Action2
{
  final Control control;
  final CopyActionOwner owner;

  ControlDisplayTask(CopyActionOwner owner, String text, Control control)
  {
    super(text);
    this.owner = owner;
    this.control = control;
  }

  @Override
  protected void runOnDisplay()
  {
    SwtUtils.copyToClipboard(owner.context.clipboardText, this.control.getDisplay());
  }
}
