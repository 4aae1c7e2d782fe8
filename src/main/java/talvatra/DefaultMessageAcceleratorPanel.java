/*
 * Concrete AcceleratorPanel that shows conflict messages in a label placed under the base panel's
 * controls. createControl wraps the base layout in an outer composite. setMessage writes to that
 * label, so it can be called only after createControl.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.miratra.app.gui.LabelStyles;
import com.miratra.app.gui.WidgetFactory;

final class DefaultMessageAcceleratorPanel extends AcceleratorPanel {
    private Label messageLabel;

    DefaultMessageAcceleratorPanel(MenuBuilder store, KeyBindings menuItems, DialogDisplayer registry) {
        super(store, menuItems, registry);
    }

    @Override
    protected void setMessage(String message) {
        messageLabel.setText(StringUtils.orEmpty(message));
    }

    @Override
    public Control createControl(Composite parent) {
        final Composite panel = WidgetFactory.createCompositeWithOutline(parent);

        // Created before super.createControl, so any setMessage triggered while the base controls
        // are built already finds the label. Its text is then emptied until setMessage supplies
        // one.
        messageLabel = WidgetFactory.createLabelWithStyle("Default message", SWT.LEFT, panel);
        LabelStyles.applyDefaultStyle(messageLabel);
        messageLabel.setText("");

        final FormBuilder form = FormBuilder.create(panel);
        form.setSpacing();
        form.fillHorizontal();
        form.fillVertical();
        form.grabExcess();
        form.place(super.createControl(panel), 0, 0);
        form.place(messageLabel, 2, 0);

        return panel;
    }
}
