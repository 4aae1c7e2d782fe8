/*
 * WizardStep.previous hands this Runnable to runAction; running it calls cancel2() on the step's
 * wizard.
 */
package talvatra;

class PreviousStepRunnable implements Runnable {
    final WizardStep step;

    PreviousStepRunnable(WizardStep step) {
        this.step = step;
    }

    @Override
    public void run() {
        step.wizard.cancel2();
    }
}
