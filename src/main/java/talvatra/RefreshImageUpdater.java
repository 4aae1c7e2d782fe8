/*
 * Busy indicator that pushes each animation frame to its RefreshAction2 through setImage.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

class RefreshImageUpdater extends AnimatedBusyIndicator {
  final RefreshAction2 owner;

  RefreshImageUpdater(RefreshAction2 owner, Control control) {
    super(control);
    this.owner = owner;
  }

  @Override
  protected void applyImage(Image image) {
    owner.setImage(image);
  }
}
