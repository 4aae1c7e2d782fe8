/*
 * Finish button action that hands the wizard to a static helper in WizardDialog.
 */
package talvatra;

class WizardFinishAction extends Action2 {
    final WizardDialog wizard;
	WizardFinishAction( final WizardDialog wizard ) {
		this.wizard = wizard;
	}
	@Override
	protected void perform() {
		WizardDialog.retreatCurrentStep(wizard);
	}
}
