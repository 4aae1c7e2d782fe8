/*
 * Search field built from a composite that holds a search icon label, a text field and a clear
 * label in one row. The text background is a color one red step away from a system color, and a
 * dispose listener on the composite frees it. Text changes, clicks on the icon and clicks on the
 * clear label are each handled by listener classes given this field. updateControls enables the
 * icon only while the field is active and the clear label only while there is text.
 */
package talvatra;

import com.miratra.app.gui.SwtControls;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

final class SearchFieldWithIcons extends SelectionState3 {
    Label iconLabel;

    private Label trailingLabel;

    @Override
    protected Control createControl(String hint, boolean embedded, int minimalWidth, Composite parent) {
        if (hint == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            Composite composite = new Composite(parent, embedded ? 2048 : 0);
            this.iconLabel = new Label(composite, 0);
            this.iconLabel.setImage(Icons3.getSearchIcon());

            // Background slightly off the list background color
            Color systemColor = parent.getDisplay().getSystemColor(25);
            int r = systemColor.getRed();
            // Red is moved by one, downward unless it is zero: red 255 gives 254 and red 0 gives
            // 1, so the color differs slightly from the system color.
            int diff = r > 0 ? r - 1 : r + 1;
            // A new Color holds a native resource, which is why a disposer is tied to the
            // composite.
            final Color bg = new Color(parent.getDisplay(), diff, systemColor.getGreen(), systemColor.getBlue());
            composite.addListener(SWT.Dispose, new ColorDisposer(this, bg));
            this.text = WidgetFactory.createTextWithFlags(composite, 0);
            this.text.setMessage(hint);
            this.text.setBackground(bg);
            SwtControls.applyEmbeddedStyle(this.text);

            Image searchIcon = Icons3.getClearSearchIcon();
            this.trailingLabel = new Label(composite, 0);
            this.trailingLabel.setImage(searchIcon);

            // The composite takes the text's background so the whole row looks like one field.
            composite.setBackground(this.text.getBackground());
            composite.setBackgroundMode(2);

            // Sets the labels' initial enabled state before any listener is attached; both labels
            // must already exist because updateControls uses them.
            this.updateControls();
            this.text.addListener(SWT.Modify, new OwnerRefreshListener(this));
            this.iconLabel.addListener(SWT.MouseDown, new OwnerUpdateListener(this));
            this.trailingLabel.addListener(SWT.MouseDown, new OwnerClearTextListener(this));

            int dpiFactor = SwtUtils.getDpiFactorOf(composite);
            FormBuilder b = FormBuilder.create(composite);
            // Outside embedded mode, one-pixel gaps frame the row at the top, bottom and right.
            if (!embedded) b.addRowGap(1);

            int x = b.addRow();
            if (!embedded) b.addRowGap(1);
            b.add(iconLabel, x, b.addColumn(), false, true, false, true);
            // Gaps scale with the display's DPI factor; for example, a factor of 2 gives 10
            // pixels.
            b.addColumnGap(5 * dpiFactor);
            b.add(this.text, x, b.addFixedColumn(20 * dpiFactor), false, true, false, true);
            b.addColumnGap(5 * dpiFactor);
            b.add(trailingLabel, x, b.addColumn(), false, true, false, true);
            if (!embedded) b.addColumnGap(1);

            Point size = SwtControls.getPreferredSize(this.text);
            // The width is at least minimalWidth, while the height stays at the preferred value.
            SwtControls.setPreferredSize(this.text, new Point(Math.max(minimalWidth, size.x), size.y));

            return composite;
        }
    }

    @Override
    protected void updateControls() {
        super.updateControls();
        boolean flag = this.isActive();
        this.iconLabel.setEnabled(flag);
        this.trailingLabel.setEnabled(this.text.getText().length() > 0);
    }
}
