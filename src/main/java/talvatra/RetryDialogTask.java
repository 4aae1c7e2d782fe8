/*
 * A dialog runner for the dialog shown after a failed license request. It passes the error text,
 * the number of earlier failures, the evaluate URL and the request task's proxy and authentication
 * settings.
 */
package talvatra;

class RetryDialogTask extends DialogRunner {
    /**
     * The holder is read when the dialog is created, so the text set by the failing attempt is
     * what appears.
     */
    final ObjectHolder2 errorHolder;
    final int attempt;
    final LicenseRequestTask owner;

    RetryDialogTask(LicenseRequestTask owner, ObjectHolder2 errorHolder, int attempt) {
        this.owner = owner;
        this.errorHolder = errorHolder;
        this.attempt = attempt;
    }

    @Override
    protected BaseDialog createDialog() {
        TagBranchLayoutDialog dialog = new TagBranchLayoutDialog(LicenseWizardStrings.getLicenseTitle(), (String) this.errorHolder.getValue(), this.attempt, this.owner.context, LicenseRequestTask.getEvaluateUrl(), true, this.owner.proxySettings, this.owner.connectionSettings);
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }
}
