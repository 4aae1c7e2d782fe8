/*
 * An ordered list of wizard steps, with a current step, a set of disabled steps and each step's
 * control. Navigation walks the list past disabled steps. setCurrent and setEnabled notify
 * listeners such as StepIndicator. Steps must be added before createControls, which builds every
 * control once. The second group of methods repeats the first under shorter names.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.ChangeListener;
import com.miratra.app.gui.ChangeListenerList;

final class WizardSteps {
    private final List steps;
    /**
     * Holds only the steps turned off; any step not in it counts as enabled.
     */
    private final Set disabledSteps;
    private final Map controls;
    private final ChangeListenerList listeners;
    /**
     * Set to the first step added; null until then.
     */
    private WizardStep current;

    public WizardSteps() {
        steps = new ArrayList();
        disabledSteps = new HashSet();
        controls = new HashMap();
        listeners = new ChangeListenerList();
    }

    public List getSteps() {
        return Collections.unmodifiableList(steps);
    }

    public WizardStep getFirstStep() {
        return (WizardStep)steps.get(0);
    }

    @NotNull
    public WizardStep getCurrent() {
        return current;
    }

    public void setCurrent(@NotNull WizardStep step) {
        current = step;
        // Making a step current also enables it again.
        disabledSteps.remove(step);
        listeners.fire(this);
    }

    public void createControls(@NotNull Composite parent) {
        // Controls can be built only once, and only when at least one step exists.
        Log2.assertTrue(controls.isEmpty());
        Log2.assertTrue(steps.size() > 0);

        Iterator it = steps.iterator();
        while (it.hasNext()) {
            WizardStep step = (WizardStep)it.next();
            Control control = step.createControl(parent);
            controls.put(step, control);
        }
    }

    public void addStep(@NotNull WizardStep step) {
        Log2.assertTrue(!steps.contains(step));
        steps.add(step);

        // The first step added becomes current without notifying listeners.
        if (current == null) {
            current = step;
        }
    }

    @Nullable
    public WizardStep getPreviousEnabled(@NotNull WizardStep current) {
        while (true) {
            int index = steps.indexOf(current);
            // Index 0 is the first step and -1 is a step not in the list; both give null.
            if (index < 1) {
                return null;
            }

            current = (WizardStep)steps.get(index - 1);

            // Example: with steps A, B, C and B disabled, starting from C the loop passes B and
            // returns A.
            if (isEnabled(current)) {
                return current;
            }
        }
    }

    @Nullable
    public WizardStep getNextEnabled(@NotNull WizardStep current) {
        while (true) {
            int index = steps.indexOf(current) + 1;
            // A step not in the list gives index 0, so the search starts at the first step; the
            // last step gives size, hence null.
            if (index == steps.size()) {
                return null;
            }
            current = (WizardStep)steps.get(index);

            // Example: with steps A, B, C and B disabled, starting from A the loop skips B and
            // returns C; starting from C it returns null.
            if (isEnabled(current)) {
                return current;
            }
        }
    }

    public boolean isEnabled(WizardStep step) {
        // Asking about a step that is not in the list trips the assertion.
        Log2.assertTrue(steps.contains(step));
        return !disabledSteps.contains(step);
    }

    public void setEnabled(WizardStep step, boolean enabled) {
        Log2.assertTrue(steps.contains(step));
        if (!enabled) {
            disabledSteps.add(step);
        } else {
            disabledSteps.remove(step);
        }
        // Listeners are notified even when the step was already in that state.
        listeners.fire(this);
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    @NotNull
    public Control getControl(@NotNull WizardStep step) {
        // Null until createControls or setCardPanel has run for this step.
        return (Control)controls.get(step);
    }

    // The names WizardDialog uses for the methods above.

    public WizardStep first() {
        return getFirstStep();
    }

    @NotNull
    public WizardStep current() {
        return getCurrent();
    }

    @Nullable
    public WizardStep next(@NotNull WizardStep step) {
        return getNextEnabled(step);
    }

    @Nullable
    public WizardStep previous(@NotNull WizardStep step) {
        return getPreviousEnabled(step);
    }

    public boolean contains(WizardStep step) {
        return steps.contains(step);
    }

    /**
     * Adds the step, and makes it current if asked to.
     */
    public void add(@NotNull WizardStep step, boolean makeCurrent) {
        addStep(step);
        if (makeCurrent) {
            setCurrent(step);
        }
    }

    public void remove(@NotNull WizardStep step) {
        // Listeners are not notified, and current is left unchanged.
        steps.remove(step);
        disabledSteps.remove(step);
        controls.remove(step);
    }

    @NotNull
    public Control controlFor(@NotNull WizardStep step) {
        return getControl(step);
    }

    /**
     * Creates the steps' controls as cards of the panel.
     */
    public void setCardPanel(@NotNull CardPanel panel) {
        // The one-time rule of createControls applies here too.
        createControls(panel);
    }
}
