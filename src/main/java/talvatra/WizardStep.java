/*
 * The base for one wizard step. It holds the step's dialog and label, offers lifecycle hooks that
 * do nothing by default, and routes next and previous through runAction so that subclasses can
 * wrap the navigation.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class WizardStep {
    final WizardDialog wizard;
    private final String title;

    public abstract String getTitle();

    public abstract Control createControl(Composite parent);

    protected WizardStep(@NotNull String label, @NotNull WizardDialog dialog) {
        wizard = dialog;
        title = label;
        // The constructor registers this step with the dialog.
        dialog.addStep(this, false);
    }

    protected final WizardDialog getWizard() {
        return wizard;
    }

    protected final WizardDialog getDialog() {
        return wizard;
    }

    public final String getLabel() {
        return title;
    }

    @Nullable
    public Control getHelpControl() {
        return null;
    }

    public void refresh() {
        // Clears both the wizard's error report and its message line.
        wizard.reportError(null, true);
        wizard.setMessage(null);
    }

    public void onShow() {
    }

    public void onActivate() {
    }

    public void onDeactivate() {
    }

    public void onReset() {
    }

    public void next() {
        runAction(new NextStepRunnable(this));
    }

    public void previous() {
        runAction(new PreviousStepRunnable(this));
    }

    protected void runAction(@NotNull Runnable runnable) {
        // Runs at once, on the calling thread; a subclass can override this to wrap navigation.
        runnable.run();
    }
}
