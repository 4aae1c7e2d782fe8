/*
 * Builds the Output tab's widgets and wires them into the owning OutputPanel. createHeader makes
 * the toolbar and createContent builds the table, its tree controller and the output view. Both
 * write their results into the owner's fields, which the panel's other methods then read. The
 * focus set contains only the table's tree, so it also requires createContent to have run.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.common.gui.OutlineLayout;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

class OutputTab extends MultiComponentPanel
{
	final FocusManager options;
	final OutputPanel owner;

	OutputTab(final OutputPanel owner, final String name, final String description, final FocusManager focusManager, final FocusManager options)
	{
		super(name, description, focusManager);
		this.owner = owner;
		this.options = options;
	}

	@Override
	protected Control createHeader(final Composite parent)
	{
		if (parent == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Stored on the owner so that OutputPanel.configureToolBar can later fill it.
		owner.toolBar = WidgetFactory.createToolBar(parent);
		final ToolBar bar = owner.toolBar;
		if (bar == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return bar;
	}

	@Override
	protected Control createContent(final Composite parent)
	{
		if (parent == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final OutlineLayout outline = OutlineLayout.wrap(parent);

		// The table must exist first: the controller wraps it, it is then given the controller as
		// root, and the output view is built on top of it.
		owner.window = SingleColumnTable.create(outline.getContent(), false, new Point(200, 100), new EntryTreeRenderer());
		owner.window.setRootVisible(false);
		// The root stays hidden, so its children show as top-level rows.
		owner.controller = new CacheTree(owner.window);
		owner.window.setRoot(owner.controller);
		owner.setVisible(false);
		// OutputView takes the table, the log host and several roles from the parent context, plus
		// the options focus manager passed into this tab.
		owner.output = new OutputView(owner.window, owner.context, owner.parent, owner.parent.getTextOutput(), owner.parent, owner.parent, options, owner.context.getTreeModel());
		final Composite root = outline.getRoot();
		if (root == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return root;
	}

	@Override
	protected Set getFocusControls()
	{
		// Returns the underlying tree of the table as the only focusable control; it throws
		// NullPointerException if content has not been created yet.
		return Collections.singleton(owner.window.getTree());
	}
}
