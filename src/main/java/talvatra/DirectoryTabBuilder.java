/*
 * Builds the "Directories" tab for RepositoryBrowserPanelBuilder: a tool bar and the picker's
 * content control. Each widget is stored in the owning builder's fields before it is returned.
 * RepositoryBrowserPanelBuilder.build later reads owner.toolBar to create its StretchingToolBar
 * and passes owner.control to createFilterBar, so both fields stay null until this tab's controls
 * have been created.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

import com.miratra.app.gui.TabBuilder;
import com.miratra.app.gui.WidgetFactory;

class DirectoryTabBuilder extends TabBuilder {

	final RepositoryPicker node;
	final RepositoryBrowserPanelBuilder owner;

	DirectoryTabBuilder(RepositoryBrowserPanelBuilder owner, RepositoryPicker picker) {
		this.owner = owner;
		this.node = picker;
	}

	@Override
	protected Control createToolBarControl(Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// Written to the owner first, so build can wrap the same tool bar later. The returned
		// value is the field read back.
		owner.toolBar = WidgetFactory.createToolBar(parent);
		ToolBar toolBar = owner.toolBar;
		// Turns a missing tool bar into an IllegalStateException instead of returning null to the
		// tab framework.
		if (toolBar == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return toolBar;
	}

	@Override
	protected Control createContentControl(Composite tabParent) {
		if (tabParent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// The picker creates the control inside the tab parent with a Point of 100, 100. The file
		// tab's table uses 100, 150.
		owner.control = node.createControl(new Point(100, 100), tabParent);
		Control control = owner.control;
		if (control == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return control;
	}

}
