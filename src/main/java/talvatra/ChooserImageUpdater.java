/*
 * Busy indicator that shows each animation frame in the dialog's image label.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

class ChooserImageUpdater extends AnimatedBusyIndicator {
  final RevisionChooserDialog dialog;

  ChooserImageUpdater(RevisionChooserDialog dialog, Control control) {
    super(control);
    this.dialog = dialog;
  }

  @Override
  protected void applyImage(Image image) {
    // Frames that arrive after the label is disposed are dropped.
    if (this.dialog.imageLabel.isDisposed()) {
      return;
    }

    this.dialog.imageLabel.setImage(image);
  }
}
