/*
 * A runInEdt step that shows a server message in a secondary warning dialog under the license
 * title. The manual-license text and the browser button both use the evaluate URL, and closing the
 * dialog sends the wizard back to its current step.
 */
package talvatra;

class ServerMessageTask implements EdtRunnable {
    final String message;
    final LicenseRequestTask owner;

    ServerMessageTask(LicenseRequestTask owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void runInEdt(DialogDisplayer displayer) {
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            ConflictSolverWarningButton.createSecondary(LicenseWizardStrings.getLicenseTitle(), this.message, LicenseWizardStrings.getManualLicenseText(LicenseRequestTask.getEvaluateUrl()), LicenseWizardStrings.getOpenBrowserLabel(), LicenseRequestTask.getEvaluateUrl(), false, displayer).show(new ServerMessageOptionHandler(this));
        }
    }
}
