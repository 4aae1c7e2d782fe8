/*
 * Reacts to each selection change of a FontSizeSlider by refreshing its value label and then
 * calling fireChange on it.
 */
package talvatra;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FontSizeSliderListener extends SelectionAdapter {
  final FontSizeSlider owner;

  FontSizeSliderListener(FontSizeSlider fontSizeSlider) {
    this.owner = fontSizeSlider;
  }

  @Override
  public void widgetSelected(SelectionEvent selectionEvent) {
    this.owner.updateLabel();
    // Fires only after the label shows the new value.
    this.owner.fireChange();
  }

}
