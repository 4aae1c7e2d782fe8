/*
 * Filter action that is active only while its table selection holds at least one item. When
 * executed, it casts its value to the selection and passes a new ArrayList of the selected items
 * to setItems. accepts uses the same activity test on its parameter.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;

import com.miratra.app.gui.KeyStroke;
import org.jetbrains.annotations.NotNull;

/**
 * Base for filters whose value is a TableSelectionModel. Subclasses receive a fresh copy of the
 * selection's items.
 */
abstract class SelectableListModel extends SelectionGuardFilter {
	protected abstract void setItems(@NotNull Collection items);

	protected SelectableListModel(String name, KeyStroke keyStroke, @NotNull TableSelectionModel selectionState) {
		super(selectionState);
		setName(name);
		setKeyStroke(keyStroke);
		// init runs only after the name and key stroke are set.
		init();
	}

	@Override
	protected boolean isStateActive(@NotNull TableSelectionModel filterState) {
		return super.isStateActive(filterState) && filterState.getSelectionCount() > 0;
	}

	protected void loadItems(@NotNull TableSelectionModel selection) {
		// The copy keeps later selection changes out of the collection that setItems receives.
		setItems(new ArrayList(selection.getItems()));
	}

	@Override
	protected void execute(@NotNull Object value) {
		// The value must be a TableSelectionModel, or the cast throws ClassCastException.
		loadItems((TableSelectionModel) value);
	}

	@Override
	protected boolean accepts(@NotNull Object parameter) {
		return isStateActive((TableSelectionModel) parameter);
	}
}
