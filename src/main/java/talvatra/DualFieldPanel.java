/*
 * A wizard step that offers two choice buttons in one outlined composite, and preselects the
 * second when the constructor flag is true. isChecked and getHelpControl read the ButtonBinding
 * fields, which createControl assigns, so both must only be called after createControl has built
 * the control. Both buttons share one ButtonStyler and one mnemonic builder, which is applied once
 * after both are attached.
 */
package talvatra;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class DualFieldPanel extends WizardStep {

    /**
     * This is read only in createControl, so it sets the starting selection and nothing after
     * that.
     */
    private final boolean initiallyChecked;
    private ButtonBinding leftPanel;
    private ButtonBinding rightPanel;

    public DualFieldPanel(boolean initiallyChecked, TagBranchLayoutPage owner) {
        super(LicenseWizardStrings.getFirstStepsTitle(), owner);
        this.initiallyChecked = initiallyChecked;
    }

    @Override
    public String getTitle() {
        return LicenseWizardStrings.getFirstStepsText();
    }

    @Override
    public Control createControl(Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            Composite composite = WidgetFactory.createCompositeWithOutline(parent);
            ButtonStyler styler = new ButtonStyler();
            this.leftPanel = new ButtonBinding(LicenseWizardStrings.getAssistanceOption(), styler, composite);
            this.rightPanel = new ButtonBinding(LicenseWizardStrings.getExistingRepoOption(), styler, composite);
            if (this.initiallyChecked) {
                this.rightPanel.select();
            }

            MnemonicBuilder mnemonics = MnemonicBuilder.create();
            this.leftPanel.attachTo(mnemonics);
            this.rightPanel.attachTo(mnemonics);
            mnemonics.apply();
            FormBuilder form = FormBuilder.create(composite);
            form.newColumn();
            form.addSpacer();
            form.fillSpace();
            form.addSpacer();
            form.add(this.leftPanel, 0, 0, 1, 1);
            form.add(this.rightPanel, 2, 0, 1, 1);
            if (composite == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return composite;
            }
        }
    }

    @Override
    public Control getHelpControl() {
        // This falls back to the first button whenever the second is not selected, including when
        // neither is selected.
        return rightPanel.isSelected() ? rightPanel.getButton() : leftPanel.getButton();
    }

    public boolean isChecked() {
        return this.rightPanel.isSelected();
    }
}
