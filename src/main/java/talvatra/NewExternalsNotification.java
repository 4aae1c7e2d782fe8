/*
 * Shows newly found external roots as a notification with a link that opens the watched-locations
 * dialog. render writes the stored message followed by the link. handleAction reacts only to that
 * link's command: it copies the project's transaction settings, adds the proposed locations to the
 * copy and opens ConfigureTransactionsDialog on it. dismiss adds every found local path to the
 * ignored-paths holder.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.ActionBuilder;

class NewExternalsNotification extends Notification {
	
	final StringBuilder message;
	final List urls;
	final Map externalsByRoot;
	private final String configureAction;
	final ProjectTransactions transactions;

	NewExternalsNotification(ProjectTransactions transactions, String id, String title, String text, NotificationSeverity severity, NotificationHandle handle, boolean closable, NotificationController controller, StringBuilder message, List urls, Map externalsByRoot) {
		super(id, title, text, severity, handle, closable, controller);
		this.configureAction = commandKey("configure-watching-urls");

		this.transactions = transactions;
		this.message = message;
		this.urls = urls;
		this.externalsByRoot = externalsByRoot;
	}
	
	@Override
	public void render(ActionBuilder manager) {
		if (manager == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		manager.addText(this.message.toString());
		manager.addSpace(2);
		manager.addLink("Watch for Changes", configureAction);
	}
	
	@Override
	public void handleAction(String commandName) {
		if (commandName == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		if (!commandName.equals(configureAction)) {
			return;
		}
		SourceProvider sourceProvider = new NoProjectSource(this);

		// Nothing opens when no project settings are attached, as after detachProject.
		if (transactions.projectState == null) {
			return;
		}
		// The dialog edits a copy, not the live settings; the same copy and this notification are
		// also given to the ShutdownTask passed to show.
		CloneRunner copy = new CloneRunner(transactions.projectState, TransactionSettings.createDefault());
		TransactionLocationList externalUrls = ((TransactionSettings) copy.getResult()).getAdditionalLocations();
		externalUrls.getLocations().addAll(this.urls);
		new ConfigureTransactionsDialog(externalUrls,
				transactions.settingsStore.getUiContext(), 
				sourceProvider,
				transactions.settingsStore,
				new HashSet(this.urls),
				transactions.getDialogDisplayer()).show(new ShutdownTask(this, this, copy));
	}
	
	@Override
	public void dismiss() {
		Collection c = externalsByRoot.values();
		for (Object i : c) {
			Set externals = (Set) i;
			// Each root's local paths go to the ignored-paths holder, which
			// ProjectTransactions.removeIgnored reads before it would raise this notification
			// again.
			transactions.cleaner.addPaths(externals);
		}
		close(true);
	}
}
