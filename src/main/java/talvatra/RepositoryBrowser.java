package talvatra;

/**
 * Mirrors the busy state onto the dialog options and the repository controller: both are enabled
 * again once the command is done.
 */
class RepositoryBrowser extends ProgressController {

	final RepositoryPage page;


	RepositoryBrowser(RepositoryPage page, Callbacks task, BaseDialog dialog) {
		super(task, dialog);
		this.page = page;
	}

	@Override
	public void onBusyChanged(final boolean enabled) {
		((CheckoutDialog) page.getDialog()).perform().setAffirmationEnabled(enabled);
		page.controller.setEditable(enabled);
	}
}
