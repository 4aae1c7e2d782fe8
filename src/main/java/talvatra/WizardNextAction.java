/*
 * Next button action; it asks the wizard's current step to run next().
 */
package talvatra;

class WizardNextAction extends Action2 {
    final WizardDialog wizard;
	WizardNextAction( final WizardDialog wizard ) {
		this.wizard = wizard;
	}
	@Override
	protected void perform() {
		WizardDialog.advanceCurrentStep(wizard);
	}
}
