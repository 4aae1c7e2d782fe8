/*
 * Draws a panel listing the wizard's steps: a title label, then one CLabel per step in list order,
 * each mapped from its step. The panel registers itself as a listener on WizardSteps. Each enable
 * change or current-step change therefore re-skins the labels and moves the selected icon. Labels
 * are built once, in the constructor, so the step list has to be complete before this panel is
 * created.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ChangeListener;
import com.miratra.app.gui.LabelTexts;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;

final class StepIndicator extends Composite implements ChangeListener<WizardSteps> {
    /**
     * Maps each step to its CLabel. The constructor fills it once, and changed and
     * updateCurrentLabel read it.
     */
    private final Map labels;
    private final WizardSteps steps;
    /**
     * The label now showing the selected icon, or null before the first update.
     */
    private CLabel currentLabel;

    public StepIndicator(@NotNull Color background, @NotNull WizardSteps steps, @NotNull Composite parent) {
        super(parent, 0);
        this.labels = new HashMap();
        this.steps = steps;

        setBackground(background);
        ControlTheme.setSkinClass("inherit", this);

        FormBuilder builder = FormBuilder.forComposite(this);
        builder.initGrid();

        Label title = WidgetFactory.createWrappedLabel(DialogMessages.getWizardSteps(), this);
        title.setBackground(background);
        title.setFont(SwtThreads.getHandler().getFont());
        builder.addControl(title, builder.getLabelAlignment(), 0);

        builder.addSpacing(4);

        Iterator it = steps.getSteps().iterator();
        while (it.hasNext()) {
            WizardStep step = (WizardStep)it.next();

            builder.addSpacing(2);

            CLabel label = new CLabel(this, SWT.LEFT);
            label.setBackground(background);
            ControlTheme.setSkinClass("inherit", label);
            label.setText(LabelTexts.escape(step.getLabel()));
            label.setImage(Icons3.getWizardStepUnselected());

            labels.put(step, label);

            builder.addControl(label, builder.getLabelAlignment(), 0);
        }

        // Marks the step that is already current, because listening starts only afterwards and no
        // event has announced it.
        updateCurrentLabel();

        steps.addListener(this);
    }

    @Override
    public void changed(WizardSteps steps) {
        Iterator it = this.steps.getSteps().iterator();
        while (it.hasNext()) {
            WizardStep step = (WizardStep)it.next();
            // A step added after construction has no label, and this assertion catches that.
            Log2.assertTrue(labels.containsKey(step));

            CLabel label = (CLabel)labels.get(step);
            boolean enabled = this.steps.isEnabled(step);
            label.setEnabled(enabled);
            // Disabled steps get their own skin class, so the theme styles them apart from enabled
            // steps.
            ControlTheme.setSkinClass(enabled ? "inherit" : "wizard.step.disabled", label);
        }

        updateCurrentLabel();
    }

    private void updateCurrentLabel() {
        WizardStep step = steps.getCurrent();
        CLabel label = (CLabel)labels.get(step);
        // Returns early when the current step has not moved, as when only another step's enabled
        // state changed, so the icons are left alone.
        if (label == currentLabel) {
            return;
        }
        if (currentLabel != null) {
            currentLabel.setImage(Icons3.getWizardStepUnselected());
        }
        currentLabel = label;
        // label is null when the current step has no entry in labels; in that case no icon is
        // marked as selected.
        if (label != null) {
            label.setImage(Icons3.getWizardStepSelected());
        }
    }
}
