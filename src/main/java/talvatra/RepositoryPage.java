/*
 * Wizard page for picking a repository node to check out. Finishing requires a selected node.
 * runAction then passes the node URL, root URL, revision and client to the checkout confirmation,
 * together with the action to run afterwards.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RepositoryPage extends WizardPage {

	private final SvnFieldContext repository;
	final DialogDisplayer errorHandler;
	final RepositoryController controller;
	final ProgressController progress;

	public RepositoryPage(@NotNull CheckoutDialog checkoutDialog, @NotNull SvnFieldContext repository, @NotNull Callbacks task, @NotNull DialogDisplayer errorHandler) {
		super(CheckoutStrings.locationLabel(), checkoutDialog);
		this.repository = repository;
		this.errorHandler = errorHandler;
		// The controller must be assigned before the progress controller, because the progress
		// controller's busy callback reads page.controller.
		this.controller = RepositoryController.create(new RepositoryListener(this), repository, errorHandler);
		this.progress = new RepositoryBrowser(this, task, this.getDialog());
	}

	@Override
	@NotNull
	public Control createControl(@NotNull Composite parent) {
		final Control panel = RepositoryBrowserPanelBuilder.create(this.controller, null, true, false, this.progress.getCancelAction(), parent);
		// The page is revalidated when the status panel is shown, but only while this panel is
		// visible.
		this.controller.getPicker().getStatusPanel().addListener(new VisibilityListener(this, panel));
		return panel;
	}

	@Override
	public String getTitle() {
		return CheckoutStrings.selectSourceText();
	}

	@Override
	protected void onFinish() throws AppException {
		super.onFinish();
		// With no selected node, finishing fails with a bare AppException, which runAction relies
		// on when it requires the node.
		if (controller.getPicker().getStatusPanel().getSelectedNode() == null) {
			throw new AppException();
		}
	}

	@Override
	protected void runAction(@NotNull Runnable action) {
		RepositoryNode selectedItem = (RepositoryNode) Log2.requireNonNull(controller.getPicker().getStatusPanel().getSelectedNode());
		RepoUrl target = selectedItem.getUrl();
		RepoUrl base = Log2.requireNonNull(controller.getRootUrl());
		// The revision may be null; it is passed on to the deferred consumer as it is.
		Long localRevision = controller.getRevision();
		PathMatcher client = repository.getClient();
		CheckoutJob.confirmAndCheckOut(
				target,
				base,
				client,
				errorHandler,
				new DeferredActionConsumer(this, client, target, localRevision, action, base)
		);
	}

	public void selectPath(@NotNull RepositoryTarget target) {
		controller.open(LocationTarget.fromPair(target), null);
	}
}
