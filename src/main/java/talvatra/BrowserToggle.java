/*
 * Reacts to busy-state changes by passing the same flag to the dialog's setActive and to the
 * repository model's setEditable.
 */
package talvatra;

class BrowserToggle extends ProgressController {

	final Activatable dialog2;
	final RepositoryBrowserState owner;

	BrowserToggle(RepositoryBrowserState owner, Callbacks callbacks, BaseDialog shell, Activatable dialog2) {
		super(callbacks, shell);
		this.owner = owner;
		this.dialog2 = dialog2;
	}

	@Override
	public void onBusyChanged(boolean enabled) {
		dialog2.setActive(enabled);
		owner.model.setEditable(enabled);
	}

}
