/*
 * The EditorValidator for one WizardPage. Messages reach the owning wizard only while the page is
 * still one of its steps. Editor validation is followed by the page's onFinish, and an editor
 * counts as applicable only if the page's canProceed also agrees.
 */
package talvatra;

import org.eclipse.swt.widgets.Shell;

class WizardPageDialog extends EditorValidator {
    final WizardDialog owner;
    final WizardPage page;

    WizardPageDialog(WizardPage page, Shell shell, WizardDialog dialog) {
        super(shell);
        this.page = page;
        owner = dialog;
    }

    @Override
    protected void showMessage(String message, boolean isInfo) {
        // Once the page is no longer among the wizard's steps, its messages are dropped.
        if (page.getWizard().containsStep(page)) {
            owner.reportError(message, isInfo);
        }
    }

    @Override
    protected void validateEditor(Editor editor) throws AppException {
        // If base validation throws, onFinish is not reached.
        super.validateEditor(editor);
        page.onFinish();
    }

    @Override
    protected boolean isApplicable(Editor editor) {
        // Don't add anything to this method. Put any additional checks into WizardPage.canProceed().
        return super.isApplicable(editor) && page.canProceed(editor);
    }
}
