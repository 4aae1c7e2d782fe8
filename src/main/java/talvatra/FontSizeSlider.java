/*
 * Labeled editor that edits a number from 1 to 16 with an SWT Scale, showing the current value in
 * a right-aligned label beside it, both inside an outlined composite. The label is refreshed
 * whenever setValue runs and, through FontSizeSliderListener, whenever the user moves the slider,
 * and that listener also fires the editor's change notification.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

import com.miratra.app.gui.ControlMetrics;
import com.miratra.app.gui.WidgetFactory;

public final class FontSizeSlider extends LabeledEditor {

  private final Composite container;
  private final Label valueLabel;
  private final Scale slider;

  public FontSizeSlider(String label, Composite parent) {
    super(label, parent);

    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
    }

    this.container = WidgetFactory.createCompositeWithOutline(parent);

    // The label starts with the text "16", the widest value, so its measured preferred width sizes
    // the fixed column to fit any value before updateLabel sets the real one.
    this.valueLabel = WidgetFactory.createLabelWithStyle(String.valueOf(16), SWT.RIGHT, this.container);
    int valueLabelWidth = ControlMetrics.getPreferredSize(this.valueLabel).x;

    this.slider = new Scale(this.container, 256);
    // Minimum 1 and maximum 16 must match the clamp in setValue.
    this.slider.setMinimum(1);
    this.slider.setMaximum(16);
    this.slider.setIncrement(1);
    this.slider.setPageIncrement(1);
    this.slider.addSelectionListener(new FontSizeSliderListener(this));

    // Three columns: fixed label width, gap and fill. The slider goes in column 2, skipping the
    // gap column.
    FormBuilder grid = FormBuilder.create(this.container);
    grid.addFixedColumn(valueLabelWidth);
    grid.addGapColumn();
    grid.addFillColumn();
    grid.addRow();

    grid.add(this.valueLabel, 0, 0, false, true, false, true);
    grid.add(this.slider, 0, 2, false, true, false, true);

    // Syncs the label with the slider's initial selection, replacing the placeholder text.
    updateLabel();
  }

  @Override
  public Control getEditorControl() {
    Composite container = this.container;
    if (container == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return container;
  }

  public int getValue() {
    return this.slider.getSelection();
  }

  public void setValue(int value) {
    // Out-of-range input is clamped to the slider's range, for example 20 becomes 16 and 0 becomes
    // 1.
    value = Ranges.clampInt(1, value, 16);

    this.slider.setSelection(value);
    updateLabel();
  }

  /**
   * Package-private so FontSizeSliderListener can call it on each slider move.
   */
  final void updateLabel() {
    this.valueLabel.setText(String.valueOf(getValue()));
  }

}
