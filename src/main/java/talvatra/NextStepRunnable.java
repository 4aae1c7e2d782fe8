/*
 * A Runnable that, when run, moves the owning step's wizard on by calling its next().
 */
package talvatra;

class NextStepRunnable implements Runnable {
    final WizardStep step;

    NextStepRunnable(WizardStep step) {
        this.step = step;
    }

    @Override
    public void run() {
        step.wizard.next();
    }
}
