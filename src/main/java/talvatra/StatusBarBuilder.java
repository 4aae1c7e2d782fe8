/*
 * Lays out status controls in one row of a form layout, on an outlined composite that the builder
 * creates under the given parent. Every create method makes its widget as a child of that
 * composite and passes it to addControl, which appends columns in call order, so call order is
 * left-to-right order. The needsSpacer flag is the only state kept between calls: it puts a
 * vertical separator before every item after the first, unless the item opts out. The constructor
 * opens the row with a gap column, and getContainer closes it with a margin column.
 */
package talvatra;

import com.miratra.app.gui.PreferenceReader;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WidgetStyler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

/**
 * Builds a one-row status bar from left to right, putting vertical separators between items.
 */
public final class StatusBarBuilder {

  /**
   * Every add method shares this builder, and each layout call appends a column to the right of
   * the previous ones.
   */
  private final FormBuilder layout;
  private final Composite parent;
  /**
   * Starts false, so the first control never gets a separator. Any addControl call sets it to
   * true, even one that opted out of a separator.
   */
  private boolean needsSpacer;

  /**
   * Only creates the indicator; addProgress places it later. addControl asserts that the control's
   * parent is getComposite(), so pass that composite here.
   */
  public static RangeTarget createProgress(final Composite parent) {
    return new ProgressIndicator(parent);
  }

  /**
   * Only on the Mac are status controls given the smaller status font.
   */
  public static void applyFont(final Control control) {
    if (SystemInfo.isMac()) {
      control.setFont(SwtThreads.getHandler().getStatusFont());
    }
  }

  public StatusBarBuilder(final Composite parent) {
    // Controls go into this new outlined composite, not into the caller's parent; getComposite and
    // getContainer return it.
    this.parent = WidgetFactory.createCompositeWithOutline(parent);
    this.layout = FormBuilder.create(this.parent);
    // Each control added here goes into this single row, row 0.
    this.layout.addRow(20);
    // Leading gap before the first item, as wide as the gap spacing in the preferences.
    this.layout.addGapColumn(PreferenceReader.getInstance().getSpacing().gap);
  }

  public Composite getComposite() {
    return this.parent;
  }

  /**
   * Closes the row with a trailing margin column, so call it once, after all controls have been
   * added.
   */
  public Control getContainer() {
    // Mac releases before Lion get a fixed 15-pixel trailing column; all others take the margin
    // from the preferences.
    if (SystemInfo.isMac() && !SystemInfo.isMacLionOrLater()) {
      this.layout.addGapColumn(15);
    } else {
      this.layout.addGapColumn(PreferenceReader.getInstance().getSpacing().margin);
    }

    return this.parent;
  }

  public Button createButton(final String id) {
    final Button button = WidgetFactory.createCheckButton(id, this.parent);
    applyFont(button);
    this.addControl(button, false, true, 0, 0);
    return button;
  }

  public KeyedValueTarget createValueLabel(final String defaultValue) {
    final ValueLabel label = new ValueLabel(defaultValue, this.parent);
    // The value label is the only control added with grow set, so it alone gets a fill column and
    // takes the spare width. Every other item keeps its preferred width.
    this.addControl(label.getControl(), true, true, 0, 0);
    return label;
  }

  public TextImageTarget createLabel(final String text) {
    return this.createTextField(text, (String)null);
  }

  /**
   * A null tooltip is allowed; createLabel passes one.
   */
  public TextImageTarget createTextField(final String text, final String toolTipText) {
    final TextImageTarget label = StatusLabel.createLabel(text, false, this.parent);
    label.setTooltip(toolTipText);
    this.addControl(label.getControl(), false, true, 0, 0);
    return label;
  }

  public TextImageTarget createIconField(final String id, final Image image) {
    final TextImageTarget label = StatusLabel.createLabel(id, image, this.parent);
    // Image labels start with an empty tooltip.
    label.setTooltip("");
    this.addControl(label.getControl(), false, true, 0, 0);
    return label;
  }

  public ControlBearer createLink(final String text, final Listener listener) {
    final Link link = new Link(this.parent, SWT.NONE);
    SwtUtils.initLinkForeground(link);
    // Wrapping the whole text in an anchor makes all of it clickable.
    link.setText("<a>" + text + "</a>");
    WidgetStyler.applyStyle(link);
    // Links start hidden; callers show them when needed.
    link.setVisible(false);
    link.addListener(SWT.Selection, listener);
    applyFont(link);
    // Links and image buttons get 4 pixels of gap on both sides.
    this.addControl(link, false, true, 4, 4);
    return new LinkHandle(this, link);
  }

  public ImageTooltipTarget createImageButton(final Image image, final SelectionListener listener) {
    final Label label = new Label(this.parent, SWT.NONE);
    label.setImage(image);
    // SWT labels send no selection events, so clicks reach the listener through a mouse listener
    // on the label.
    label.addMouseListener(new SelectionMouseAdapter(this, listener));
    final ImageTooltipTarget target = new LabelImageTarget(this, label);
    this.addControl(target.getControl(), false, true, 4, 4);
    return target;
  }

  public RangeTarget addProgress(final RangeTarget progress) {
    // Progress is never preceded by a separator.
    this.addControl(progress.getControl(), false, false, 0, 0);
    return progress;
  }

  /**
   * Appends a column holding the control, optionally with a separator before it and gap columns
   * around it. Only growing controls take up the free width.
   */
  private void addControl(final Control control, final boolean grow, final boolean addSpacerBefore, final int spaceBefore, final int spaceAfter) {
    // The control must already be a child of this builder's composite.
    Log2.assertTrue(control.getParent() == this.parent);
    if (this.needsSpacer && addSpacerBefore) {
      // The separator comes before any gap columns. For example, a text field, then an icon field,
      // then a link give the columns gap, text field, separator, icon, separator, gap 4, link, gap
      // 4.
      final Label spacer = new Label(this.parent, SWT.SEPARATOR | SWT.VERTICAL | SWT.CENTER);
      // A 1 by 1 size hint keeps the separator's preferred column thin.
      WidgetStyler.setSizeHint(spacer, new Point(1, 1));
      this.layout.addCell(spacer, 0, this.layout.addPreferredColumn());
    }

    if (spaceBefore > 0) {
      this.layout.addGapColumn(spaceBefore);
    }

    this.layout.addControl(control, 0, grow ? this.layout.addFillColumn() : this.layout.addPreferredColumn(), false, true, false, true);
    if (spaceAfter > 0) {
      this.layout.addGapColumn(spaceAfter);
    }

    // From the second control onward, a separator may be inserted before each control.
    this.needsSpacer = true;
  }
}
