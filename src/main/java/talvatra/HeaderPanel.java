/*
 * Builds the three bordered panes that AreaPanel lays out, each holding one label, and lets
 * callers set their text. Each create*Pane override stores its label in a field, and the matching
 * setter writes to that field. The left pane holds topLabel, the merge pane middleLabel and the
 * right pane bottomLabel.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class HeaderPanel extends AreaPanel {
  private Label topLabel;
  private Label middleLabel;
  private Label bottomLabel;

  public HeaderPanel(final @NotNull Composite parent, 
                     final @NotNull LayoutMode layoutMode, 
                     final boolean showToolbar, 
                     final @NotNull ActionHandler actionHandler, 
                     final @NotNull DiffViewHost diffViewHost,
                     final @NotNull ColorProvider colors, 
                     final @NotNull Callback2 callback) {
    super(parent, layoutMode, showToolbar, actionHandler, diffViewHost, colors, callback);
  }

  @Override
  protected Control createLeftPane(final @NotNull Composite parent) {
    final Composite c = new Composite(parent, SWT.BORDER);
    topLabel = createLabel(c);
    return c;
  }

  @Override
  protected Control createRightPane(final @NotNull Composite parent) {
    final Composite c = new Composite(parent, SWT.BORDER);
    bottomLabel = createLabel(c);
    return c;
  }

  @Override
  protected Control createMergePane(final @NotNull Composite parent) {
    final Composite c = new Composite(parent, SWT.BORDER);
    middleLabel = createLabel(c);
    return c;
  }

  /**
   * Valid only after createLeftPane has run; before that the label is null.
   */
  public void setTopText(final String s) {
    topLabel.setText(s);
  }

  /**
   * Valid only after createMergePane has run; before that the label is null.
   */
  public void setMiddleText(final String s) {
    middleLabel.setText(s);
  }

  /**
   * Valid only after createRightPane has run; before that the label is null.
   */
  public void setBottomText(final String s) {
    bottomLabel.setText(s);
  }

  /**
   * Gives the composite a one-column grid with 2-pixel margins, then adds a label that fills the
   * width, is centered vertically and grabs spare space in both directions.
   */
  private Label createLabel (final Composite composite) {
    final GridLayout l = new GridLayout(1, false);
    l.marginWidth = 2;
    l.marginHeight = 2;
    composite.setLayout(l);

    final Label label = new Label(composite, SWT.NONE);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    return label;
  }

}
