/*
 * Search field made of a single SWT search Text with cancel and search icons; it shows the hint as
 * placeholder text only while the field is active. Clicking the search icon opens the owner's menu
 * through TextHintListener.
 */
package talvatra;

import com.miratra.app.gui.SwtControls;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Text field with hint built in.
 */
final class HintTextField extends SelectionState3 {
  private String hint;

  @Override
  protected Control createControl(String hint, boolean borderless, int minimalWidth, Composite parent) {
    if (hint == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else {
      this.hint = hint;
      text = new Text(parent, SWT.SEARCH | SWT.ICON_CANCEL | SWT.ICON_SEARCH);
      text.setMessage(hint);
      text.addListener(SWT.DefaultSelection, new TextHintListener(this));

      Point size = SwtControls.getPreferredSize(text);
      // The width is at least minimalWidth; for example, a preferred width of 80 with a minimum of
      // 120 gives 120, while the height stays at the preferred value.
      SwtControls.setPreferredSize(text, new Point(Math.max(minimalWidth, size.x), size.y));

      return text;
    }
  }

  @Override
  protected void updateControls() {
    super.updateControls();
    // An inactive field shows no placeholder, and the hint stored at creation brings it back when
    // the field becomes active.
    text.setMessage(isActive() ? hint : "");
  }
}
