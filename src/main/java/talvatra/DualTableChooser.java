/*
 * Builds a two-table chooser: the left table holds available items and the right table holds the
 * chosen ones. Items move between them through buttons, row activation, popup menus, a key and
 * drag and drop. createControl must run first, because the getters, setItems and the move actions
 * read the fields it fills. The move actions and drop policies change the two models through this
 * owner. Subclasses can override canConvert and convert so that items are transformed on the way
 * right and kept out of the left table on the way back.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.TableHandler;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WrappedLabel;

/**
 * Component that provides a UI for selecting from a fixed set of possible values(left table) into a second set of
 * chosen items(right table). Buttons between the two tables implement the add and remove operations.
 */
public abstract class DualTableChooser {
	static final Logger2 log = Loggers.getLogger("q.dualTableChooser");

	/** <code>true</code>, if added items are inserted at the selected index of the right table. */
	private final boolean allowReorder;

	private RevisionTable leftTable;

	FormModel leftModel;
	RevisionTable rightTable;
	FormModel rightModel;

	/** Selection of the right table. */
	TableSelectionModel rightSelection;

	Action2 addAction;
	private Action2 removeAction;
	private Action2 upAction;
	private Action2 downAction;

	private Button addButton;
	private Button removeButton;

	protected abstract TableHandler createPanelTitle(String title);

	/**
	 * Create a component for adding and removing items from a list.
	 */
	public DualTableChooser(boolean allowReorder) {
		this.allowReorder = allowReorder;
	}

	public FormModel getLeftModel() {
		return leftModel;
	}

	public FormModel getRightModel() {
		return rightModel;
	}

	public List getRightItems() {
		return Collections.unmodifiableList(rightModel.getItems());
	}

	public TableSelectionModel getRightSelection() {
		return rightSelection;
	}

	/**
	 * @param title text to be displayed as a label, or <code>null</code> to leave the title out
	 */
	public Control createControl(String title, Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		Composite panel = WidgetFactory.createCompositeWithOutline(parent);

		this.leftTable = createTable(DialogMessages.getAvailableLabel(), true, panel);
		this.leftTable.setSingleColumn();
		this.leftTable.setPreferredSize(new Point(150, 200));
		Control leftTable = this.leftTable.getControl();
		// Only the left table gets an initial column sort state. The right table's order is the
		// list order, which adds, up, down and insert drops change.
		this.leftTable.setColumnState(new TableSortOrder[] {new TableSortOrder(DialogMessages.getAvailableLabel(), false)});

		this.leftModel = createModel(this.leftTable);
		TableSelectionModel leftSelection = TableSelectionModel.forSource(this.leftModel);

		this.rightTable = createTable(DialogMessages.getSelectedLabel(), false, panel);
		this.rightTable.setSingleColumn();
		this.rightTable.setPreferredSize(new Point(150, 200));
		Control rightTable = this.rightTable.getControl();

		this.rightModel = createModel(this.rightTable);
		// rightSelection must exist before createRemoveAction runs, because that method reads the
		// field.
		this.rightSelection = TableSelectionModel.forSource(this.rightModel);

		wireDropTargets();

		// With allowReorder, added items go in at the right table's selected index instead of at
		// the end.
		this.addAction = createMoveAction(leftSelection, allowReorder);
		this.removeAction = createRemoveAction();
		this.upAction = new UpAction(this.rightModel.getItems(), this.rightSelection, this.rightTable);
		this.downAction = new DownAction(this.rightModel.getItems(), this.rightSelection, this.rightTable);

		this.leftTable.addActivateAction(this.addAction);
		this.rightTable.addActivateAction(this.removeAction);

		this.addButton = ButtonFactory.createButton(this.addAction, panel);
		// Each arrow points toward the table its button moves items into.
		this.addButton.setText(this.addButton.getText() + " >>");

		this.removeButton = ButtonFactory.createButton(this.removeAction, panel);
		this.removeButton.setText("<< " + this.removeButton.getText());

		// The left popup offers only the add action. The right popup is filled through
		// registerActions, which subclasses may override.
		this.leftTable.setPopupMenuHandler(new ChooserAddActionRegistrar(this));
		registerRightActions();
		this.rightTable.setPopupMenuHandler(new ChooserActionRegistrar(this));

		// The grid has five columns (fill, gap, preferred, gap, fill) and five rows (fill,
		// preferred, gap, preferred, fill). The outer fill rows centre the two buttons vertically
		// in the middle column.
		FormBuilder coordinator = FormBuilder.create(panel);
		coordinator.addFillColumn();
		coordinator.addGapColumn();
		coordinator.addPreferredColumn();
		coordinator.addGapColumn();
		coordinator.addFillColumn();
		coordinator.addFillRow();
		coordinator.addPreferredRow();

		coordinator.addGapRow();
		coordinator.addPreferredRow();
		coordinator.addFillRow();

		// The arguments read as row, column, row span and column span. Each table fills one outer
		// column across all five rows, and the buttons sit in the middle column at rows 1 and 3.
		coordinator.add(leftTable, 0, 0, 5, 1);
		coordinator.add(this.addButton, 1, 2);
		coordinator.add(this.removeButton, 3, 2);
		coordinator.add(rightTable, 0, 4, 5, 1);

		// A title adds a gap row and a new last row. Its wrapped label spans every column and has
		// a wrap width of 500 times the panel's DPI factor.
		if (title != null) {
			coordinator.addGapRow();
			coordinator.addPreferredRow();
			coordinator.add(WrappedLabel.create(title, SwtThreads.getHandler().getLabelStyle(), 500 * SwtUtils.getDpiFactorOf(panel), panel), coordinator.getLastRowIndex(), 0, 1, coordinator.getLastColumnIndex() + 1);
		}

		return panel;
	}

	/**
	 * This is only valid after createControl, which creates both buttons.
	 */
	public void addButtons(MnemonicBuilder buttonBar) {
		buttonBar.addButton(this.addButton);
		buttonBar.addButton(this.removeButton);
	}

	/**
	 * Sets the items assigned to this control instance.
	 *
	 * @param selectedItems list of selected items, contained in allItems
	 * @param allItems list with all items
	 */
	public void setItems(List selectedItems, List allItems) {
		if (selectedItems == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (allItems == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// Available items are all items minus the selected ones, compared by equals: all [a, b, c]
		// with selected [b] gives left [a, c] and right [b]. Items in selectedItems but not in
		// allItems still appear on the right.
		List availableItems = new ArrayList(allItems);
		availableItems.removeAll(selectedItems);

		CollectionUtils.replaceContents(this.rightModel.getItems(), selectedItems);
		CollectionUtils.replaceContents(this.leftModel.getItems(), availableItems);
	}

	/**
	 * Fills the right table's popup menu through ChooserActionRegistrar. Overrides can add items
	 * around remove, up and down.
	 */
	protected void registerActions(MenuBuilder menu) {
		menu.addItem(this.removeAction);
		menu.updateSeparatorState();
		menu.addItem(this.upAction);
		menu.addItem(this.downAction);
	}

	/**
	 * By default no item is convertible, so filterExcluded keeps everything and convertAll returns
	 * the items unchanged. Overriding this also requires overriding convert.
	 */
	protected boolean canConvert(Object item) {
		return false;
	}

	protected Object convert(Object item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		throw new UnsupportedOperationException();
	}

	/**
	 * Items moving left arrive here from the remove action and from the left drop policy.
	 * Convertible items are dropped, and the rest are appended to the left list, then selected and
	 * scrolled into view.
	 */
	void addToLeft(Collection items) {
		Collection addItems = filterExcluded(items);
		this.leftModel.getItems().addAll(addItems);
		this.leftTable.setSelectedItems(addItems);
		this.leftTable.scrollToItems(addItems);
	}

	Collection filterExcluded(Collection items) {
		Collection validItems = new ArrayList(items.size());
		for (Object item : items) {
			if (!canConvert(item)) {
				validItems.add(item);
			}
		}
		return validItems;
	}

	private void registerRightActions() {
		this.rightTable.bindAction(this.removeAction);
		this.rightTable.bindAction(this.upAction);
		this.rightTable.bindAction(this.downAction);
	}

	private RevisionTable createTable(String title, boolean dragged, Composite parent) {
		RevisionTable tableView = new RevisionTable(dragged, parent);
		tableView.addColumn(createPanelTitle(title));
		return tableView;
	}

	private FormModel createModel(RevisionTable tableView) {
		FormModel model = new FormModel(tableView);
		model.setItems(new ObservableList());
		return model;
	}

	private Action2 createMoveAction(TableSelectionModel leftSelection, boolean allowReorder) {
		return new MoveToRightAction(this, DialogMessages.getColumnAddLabel(), null, leftSelection, allowReorder);
	}

	/**
	 * Replaces each convertible item with the result of convert and passes the others through,
	 * keeping their order. The assertions require a new object that canConvert still accepts, so
	 * filterExcluded leaves it out when it later moves back left.
	 */
	Collection convertAll(Collection items) {
		Collection convertedItems = new ArrayList(items.size());
		for (Object item1 : items) {
			if (canConvert(item1)) {
				Object converted = convert(item1);
				Log2.assertTrue(converted != item1);
				Log2.assertTrue(canConvert(converted));
				convertedItems.add(converted);
			} else {
				convertedItems.add(item1);
			}
		}
		return convertedItems;
	}

	private Action2 createRemoveAction() {
		return new MoveToLeftAction(this, DialogMessages.getColumnRemoveLabel(), KeyStroke.create(SWT.NONE, SWT.DEL), this.rightSelection);
	}

	/**
	 * Both tables drag through one shared policy, so drags start only from column 0. The left
	 * table accepts only items currently in the right list. The right table can insert items at a
	 * gap or drop them onto a row.
	 */
	private void wireDropTargets() {
		ChooserDragPolicy dragPolicy = new ChooserDragPolicy(this);
		TableDragSource.install(this.leftModel.getTable(), DND.DROP_MOVE, dragPolicy);
		TableDropHandler.install(this.leftModel.getTable(), createLeftDropPolicy());
		TableDragSource.install(this.rightModel.getTable(), DND.DROP_MOVE, dragPolicy);
		InsertDropHandler.install(this.rightModel.getTable(), createRightInsertPolicy());
	}

	private DropPolicy createLeftDropPolicy() {
		return new LeftDropPolicy(this);
	}

	private InsertPolicy createRightInsertPolicy() {
		return new ListItemMover(this);
	}

	static List copyList(List list) {
		List copy = new ArrayList(list.size());
		for (Object item : list) {
			copy.add(item);
		}
		return copy;
	}
}
