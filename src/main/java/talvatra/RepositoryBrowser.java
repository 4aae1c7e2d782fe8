package talvatra;

/**
 * Mirrors the busy state onto the dialog options and the repository controller.
 */
class RepositoryBrowser extends ProgressController {

	final RepositoryPage page;


	RepositoryBrowser(RepositoryPage page, Callbacks task, BaseDialog dialog) {
		super(task, dialog);
		this.page = page;
	}

	@Override
	public void onBusyChanged(final boolean busy) {
		((CheckoutDialog) page.getDialog()).perform().setBusy(busy);
		page.controller.setBusy(busy);
	}
}
