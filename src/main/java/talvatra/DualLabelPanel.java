/*
 * Compare view whose left and right extra areas each hold a bordered label for caption text. The
 * labels exist only after createLeftExtraControl and createRightExtraControl have run, so
 * setLeftText and setRightText depend on those hooks having been called first.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class DualLabelPanel extends TextCompareView {
  private Label leftLabel;
  private Label rightLabel;

  public DualLabelPanel(final @NotNull Composite parent, final boolean vertical, final boolean horizontal, final @NotNull DiffViewHost host, final @NotNull ColorProvider provider, final @NotNull Callback2 viewSetter) {
    super(parent, vertical, horizontal, true, false, true, true, host, provider, viewSetter);
  }

  @Override
  protected Control createLeftExtraControl(final @NotNull Composite parent) {
    final Composite container = new Composite(parent, SWT.NONE);
    leftLabel = createLabel(container);
    return container;
  }

  @Override
  protected Control createRightExtraControl(final @NotNull Composite parent) {
    final Composite container = new Composite(parent, SWT.NONE);
    rightLabel = createLabel(container);
    return container;
  }

  public void setLeftText(String text) {
    leftLabel.setText(text);
  }

  public void setRightText(String text) {
    rightLabel.setText(text);
  }

  /**
   * Both containers use this setup. A BorderPaintListener draws the frame, and the 2-pixel layout
   * margins keep the label inside it. The label fills the width and stays vertically centered.
   */
  private Label createLabel(final Composite container) {
    container.addListener(SWT.Paint, new BorderPaintListener(this));
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 2;
    layout.marginHeight = 2;
    container.setLayout(layout);

    final Label label = new Label(container, SWT.NONE);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    return label;
  }
}
