/*
 * Edits a Depth3 through either a four-value combo box or a single checkbox, placed as two cards
 * of a CardPanel with one shown at a time. createControl must run before any other method except
 * addChangeListener, since it builds both cards and their fields. setDepth picks the card from the
 * enablement source, and getDepth reads whichever card is showing. Combo changes reach registered
 * DepthChangeListeners through ComboChangeListener and notifyListeners.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

public final class DepthPanel {
    /**
     * Holds DepthChangeListener objects in the order they were added. The raw list is cast back to
     * that type in notifyListeners.
     */
    private final List listeners = new ArrayList();
    private final String comboboxId;
    private final String checkboxId;
    /**
     * Depth reported when the checkbox card is showing and the box is ticked. uncheckedDepth is
     * reported when the box is clear.
     */
    private final Depth3 checkedDepth;
    private final Depth3 uncheckedDepth;
    private final CheckableProvider enablementSource;
    private GroupField combo;
    private CheckBoxField checkBox;
    private CardPanel panel;
    private Control comboControl;
    private Control checkBoxControl;

    public DepthPanel(CheckableProvider enablementSource) {
        this(
                DepthLabels.getDepthLabel(), DepthLabels.getRecurseLabel(),
                Depth3.INFINITY, Depth3.EMPTY, enablementSource
        );
    }

    public DepthPanel(String comboboxId, String checkboxId, Depth3 checkedDepth, Depth3 uncheckedDepth, CheckableProvider enablementSource) {
        this.comboboxId = comboboxId;
        this.checkboxId = checkboxId;
        this.checkedDepth = checkedDepth;
        this.uncheckedDepth = uncheckedDepth;
        this.enablementSource = enablementSource;
    }

    public boolean isComboActive() {
        return this.panel.getCurrentCard() == this.comboControl;
    }

    public Depth3 getDepth() {
        // Example with the defaults: on the checkbox card, a ticked box yields INFINITY and a
        // clear box yields EMPTY, whatever depth was set before.
        return this.isComboActive() ? (Depth3) this.combo.getSelectedValue() :
                (this.checkBox.isSelected() ? this.checkedDepth :
                        this.uncheckedDepth);
    }

    public void setActive(boolean active) {
        this.combo.setEnabled(active);
        // Both controls follow the flag even though only one card is visible, so a later card
        // switch shows the same enabled state.
        this.checkBox.setEnabled2(active);
    }

    public void setDepth(Depth3 depth) {
        if (this.enablementSource.getEnablement().isEnabled()) {
            this.combo.setSelectedValue(depth);
            this.panel.showCard(this.comboControl);
        } else {
            // Uses reference equality, so any depth other than checkedDepth clears the box. With
            // the defaults, setDepth(FILES) followed by getDepth gives EMPTY.
            this.checkBox.setSelected(depth == this.checkedDepth);
            this.panel.showCard(this.checkBoxControl);
        }

    }

    public void addChangeListener(DepthChangeListener listener) {
        this.listeners.add(listener);
    }

    public Control createControl(ControlGroupList groups, Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.panel = new CardPanel(parent);
            this.comboControl = this.createComboBox(groups, this.panel);
            this.checkBoxControl = this.createCheckBox(this.panel);
            return this.panel;
        }
    }

    public void applyStyle(MnemonicBuilder mnemonics) {
        this.combo.applyStyle(mnemonics);
        this.checkBox.setValue(mnemonics);
    }

    private Control createComboBox(ControlGroupList groups, Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        this.combo = new DepthComboBox(this, this.comboboxId, composite);
        Editor.setEditorId(this.combo.getControl(), this.comboboxId + "-combobox");
        this.combo.setItems(Arrays.asList(Depth3.EMPTY, Depth3.FILES, Depth3.IMMEDIATES, Depth3.INFINITY));
        // Starts at INFINITY until setDepth chooses otherwise.
        this.combo.setSelectedValue(Depth3.INFINITY);
        // Only combo edits are forwarded to listeners. The checkbox card gets no listener in this
        // class.
        this.combo.addEditorListener(new ComboChangeListener(this));
        FormBuilder form = FormBuilder.create(composite);
        // Places column 0 in the shared group passed in by the caller.
        form.setColumnGroup(0, groups);
        form.addLabelColumn();
        form.addFillColumn();
        form.addRow();
        form.add(this.combo.getControl(), 0, 0);
        return composite;
    }

    private Control createCheckBox(Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        this.checkBox = new CheckBoxField(this.checkboxId, composite);
        Editor.setEditorId(this.checkBox, this.checkboxId + "-checkbox");
        FormBuilder form = FormBuilder.create(composite);
        form.addFillColumn();
        form.addRow();
        form.add(this.checkBox, 0, 0);
        return composite;
    }

    final void notifyListeners() {
        for (Object listener : this.listeners) {
            DepthChangeListener listener2 = (DepthChangeListener) listener;
            listener2.perform();
        }

    }
}
