/*
 * Button action that moves the wizard back one step through WizardDialog.back.
 */
package talvatra;

class WizardBackAction extends Action2 {
    final WizardDialog wizard;
	WizardBackAction( final WizardDialog wizard ) {
		this.wizard = wizard;
	}
	@Override
	protected void perform() {
		wizard.back();
	}
}
