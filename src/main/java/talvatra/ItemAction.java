/*
 * Tool button that opens its owning panel's browse dialog when clicked.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

class ItemAction extends ToolButton {
  final TrunkBranchTagPanel owner;

  ItemAction(TrunkBranchTagPanel owner, Image icon, String tooltip) {
    super(icon, tooltip);
    this.owner = owner;
  }

  @Override
  protected void onClick() {
    this.owner.openBrowseDialog();
  }
}
