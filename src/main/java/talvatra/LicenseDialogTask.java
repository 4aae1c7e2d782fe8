/*
 * A dialog runner that builds the license dialog from the server's message, the evaluate URL and
 * the request task's displayer. LicenseRequestTask reads the chosen option to decide between
 * clearing the stored data and exiting.
 */
package talvatra;

class LicenseDialogTask extends DialogRunner {
    final String message;
    final LicenseRequestTask owner;

    LicenseDialogTask(LicenseRequestTask owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    protected BaseDialog createDialog() {
        ConfigureLayoutDialog dialog = new ConfigureLayoutDialog(LicenseWizardStrings.getLicenseTitle(), this.message, LicenseRequestTask.getEvaluateUrl(), true, this.owner.context);
        if (dialog == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return dialog;
        }
    }
}
