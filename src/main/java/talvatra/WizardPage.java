/*
 * A wizard step backed by an EditorValidator that checks the page's editors and reports through
 * the wizard. Validation on activation is held back until the page has been shown. onActivate
 * either validates at once or sets pendingHide, and onShow then runs the deferred validateAll.
 * onReset clears both flags for the next pass. refresh enables the validator and onDeactivate
 * disables it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class WizardPage extends WizardStep {
    private final EditorValidator dialog;

    private boolean shown;
    private boolean pendingHide;

    protected WizardPage(@NotNull String conditionLabel, @NotNull WizardDialog dialog) {
        super(conditionLabel, dialog);
        // The validator reports through the wizard dialog and calls back into this page's
        // canProceed and onFinish.
        this.dialog = new WizardPageDialog(this, dialog.getShell(), dialog);
    }

    @Override
    public void onShow() {
        super.onShow();
        dialog.refreshChanged();
        shown = true;
        if (pendingHide) {
            // Runs the validateAll that onActivate held back because the page had not yet been
            // shown.
            dialog.validateAll();
        }
    }

    @Override
    public void refresh() {
        dialog.setEnabled(true);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        if (shown) {
            dialog.validateAll();
        } else {
            // Not shown yet, so validation waits for onShow.
            pendingHide = true;
        }
        validatePage();
        getWizard().setMessage(null);
    }

    @Override
    public void onDeactivate() {
        dialog.setEnabled(false);
        super.onDeactivate();
    }

    @Override
    public void onReset() {
        super.onReset();
        shown = false;
        pendingHide = false;
    }

    @NotNull
    public EditorRunner getWizardDialog() {
        return dialog.getHandle();
    }

    /**
     * Additional check whether the given editor may be applied; subclasses may veto.
     */
    protected boolean canProceed(Editor editor) {
        return true;
    }

    /**
     * Called after the editor has passed validation.
     */
    protected void onFinish() throws AppException {
    }

    /**
     * Validates the whole page.
     * @return true iff the page is accepted.
     */
    protected final boolean validatePage() {
        return validateField(null);
    }

    protected final boolean validateField(String idProperty) {
        return dialog.validate(idProperty);
    }
}
