/*
 * Action behind the Clear button of the tool edit page; it removes the accelerator by setting a
 * null shortcut on the owner's accelerator field.
 */
package talvatra;

import com.miratra.app.gui.KeyStroke;

class ClearPatternAction extends Action2 {
  final ExternalToolEditPage owner;

  ClearPatternAction(final ExternalToolEditPage owner, final String label) {
    super(label);
    this.owner = owner;
  }

  @Override
  protected void onAction() {
    owner.accelerator.setShortcut((KeyStroke) null);
  }
}
