/*
 * A runInEdt step that sends the wizard controller back to its current step. LicenseRequestTask
 * returns it when a dialog answer is neither retry nor clear.
 */
package talvatra;

class ExitTask implements EdtRunnable {
    final LicenseRequestTask owner;

    ExitTask(LicenseRequestTask owner) {
        this.owner = owner;
    }

    @Override
    public void runInEdt(DialogDisplayer displayer) {
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            this.owner.controller.goToCurrentStep();
        }
    }
}
