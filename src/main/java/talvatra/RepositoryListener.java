/*
 * Repository controller hooks: accept shows actions through the page's progress controller;
 * execute disposes the checkout dialog.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RepositoryListener implements Executable {

	final RepositoryPage page;


	RepositoryListener(RepositoryPage page) {
		this.page = page;
	}

	@Override
	public void accept(@NotNull ActionFactory factory) {
		this.page.progress.show(factory);
	}

	@Override
	public void execute() {
		((CheckoutDialog) this.page.getDialog()).dispose();
	}
}
