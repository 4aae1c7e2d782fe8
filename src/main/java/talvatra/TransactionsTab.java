/*
 * Builds the transactions tab and stores the widgets it creates (toolbar, revisions view, location
 * adder and item panel) in ProjectTransactions' package fields, then has it create its actions
 * through initViews. Other ProjectTransactions methods read those fields, so buildOptionsMenu,
 * update and getPanel need createHeader and createContent to have run first. The content is a
 * single column of two rows: the revisions on top and a progress area below, which starts hidden.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.LayoutHelper;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.SizeBuilder;
import com.miratra.app.gui.WidgetFactory;

class TransactionsTab extends MultiComponentPanel {
	
	final FocusManager options;
	final ProjectTransactions transactions;
	
	TransactionsTab(ProjectTransactions transactions, String messageId, String text, FocusManager manager, FocusManager options) {
		super(messageId, text, manager);
		this.transactions = transactions;
		this.options = options;
	}

	@Override
    @NotNull
	protected Control createHeader(@NotNull Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}
		// Kept on the controller so buildOptionsMenu can later fill this toolbar.
		transactions.toolBar = WidgetFactory.createToolBar(parent);
		ToolBar toolBar = transactions.toolBar;
		if (toolBar == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return toolBar;
	}

	@Override
    @NotNull
	protected Control createContent(@NotNull Composite parent) {
		// Validation 
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
		}

		// Components
		Composite leftSide = WidgetFactory.createCompositeWithOutline(parent);
		SizeBuilder lengths = SizeBuilder.create(leftSide);
		transactions.view = new RevisionsView(
				transactions.watchState, 
				transactions.externalsFinder,
				transactions.stateView,
				transactions, 
				transactions.project,
				transactions,
				transactions.watchState.createComparator(),
				null,
				transactions.project.getPathMatcher(), 
				transactions.workspace, lengths.getSizes());
		// Created after the view because it is given the view's tree.
		transactions.actions = WatchedLocationAdder.create(
				transactions.view.getTree(),
				transactions,
				transactions.settingsStore,
				transactions.project.getDialogDisplayer());
		transactions.refreshQueue.attachControl(leftSide);
		
		Control changeSet = transactions.changeSet.createControl(leftSide);

		// The panel must exist before the queue owner is set and before initViews, which creates
		// every action on it.
		transactions.panel = new TransactionItemProvider(transactions.view, transactions, options, transactions.project, transactions.changeSet, transactions.stateNotifier.getStatus());
		transactions.refreshQueue.setOwner(transactions.panel);

		transactions.initViews(transactions.panel);

		// treeRefresher is only set inside initViews, so this call must follow it.
		transactions.view.addAction(transactions.treeRefresher);

		// Layout
		FormBuilder layout = FormBuilder.create(leftSide, true);
		
		layout.fillColumn();
		// The revisions take the height the progress area below leaves.
		layout.fillRow();
		layout.noMargins();
		layout.noSpacing();
		// Row 0 holds the sized revisions area, and row 1 holds the progress control.
		layout.add(lengths.getControl(), 0, 0);
		layout.add(changeSet, 1, 0);
		
		LayoutHelper.updateLayout(leftSide);

		// Hidden only after the layout has been computed.
		changeSet.setVisible(false);
	
		if (leftSide == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return leftSide;
	}

	@Override
	protected Set getFocusControls() {
		// Valid only after createContent has set the view.
		return Collections.singleton(transactions.view.getFocusControl());
	}
}
