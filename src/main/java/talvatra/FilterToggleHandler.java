/*
 * A task page that copies each busy-state change into the owning page's licenseAccepted flag,
 * after the superclass handling, and then refreshes that page's controls.
 */
package talvatra;

class FilterToggleHandler extends TaskPage {
    final LicensePage owner;

    FilterToggleHandler(LicensePage owner, WizardDialog dialog, boolean first, boolean second, Callbacks task) {
        super(dialog, first, second, task);
        this.owner = owner;
    }

    @Override
    protected void onBusyChanged(boolean busy) {
        super.onBusyChanged(busy);
        this.owner.licenseAccepted = busy;
        this.owner.updateControls();
    }
}
