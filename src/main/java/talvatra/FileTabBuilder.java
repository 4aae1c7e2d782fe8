/*
 * Builds the "Files" tab. Its tool-bar area is an outlined composite holding the picker's tree
 * view, laid out to fill that composite, and its content is the picker's table. The selection
 * state given to the constructor is passed to the tree view. RepositoryBrowserPanelBuilder
 * registers the same state's selection key with its focus group, so both refer to one selection.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.TabBuilder;
import com.miratra.app.gui.WidgetFactory;

class FileTabBuilder extends TabBuilder {

	final RepositoryPicker node;
	final SelectionState3 selectionHolder;
	final RepositoryBrowserPanelBuilder owner;

	FileTabBuilder(RepositoryBrowserPanelBuilder owner, RepositoryPicker repositoryPicker, SelectionState3 selectionState) {
		this.owner = owner;
		this.node = repositoryPicker;
		this.selectionHolder = selectionState;
	}

	@Override
	protected Control createToolBarControl(Composite tabParent) {
		if (tabParent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		Composite filesParent = WidgetFactory.createCompositeWithOutline(tabParent);
		// The shared selection holder and the flag true are passed to the tree view's create, with
		// filesParent as parent.
		Control control = node.getTreeView().create(selectionHolder, true, filesParent);

		// One filling column and one filling row, with the tree view control at row 0, column 0,
		// so it takes the whole composite.
		FormBuilder formBuilder = FormBuilder.of(filesParent);
		formBuilder.addFillColumn();
		formBuilder.addFillRow();
		formBuilder.place(control, 0, 0, false, true, false, true);
		if (filesParent == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		// Returns the composite, not the tree view control, so the tab framework receives the
		// outlined wrapper.
		return filesParent;
	}

	@Override
	protected Control createContentControl(Composite tabParent) {
		if (tabParent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// The table is created straight in the tab parent with a Point of 100, 150, without an
		// extra wrapper composite.
		Control control = node.createTable(tabParent, new Point(100, 150));
		if (control == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}

		return control;
	}

}
