/*
 * Action panel for a table form that puts a move-up and a move-down action ahead of the caller's
 * actions and declares Alt+Down and Alt+Up key strokes. Both actions share the panel's table
 * selection and take the table's control as their focus target. Because they extend
 * OwnedComponent, each one registers with that selection while it is constructed and from then on
 * follows it.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import com.miratra.app.gui.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ListMoveControl extends ActionPanel {
	public static final KeyStroke DOWN_KEY_STROKE = KeyStroke.of(SWT.ALT, SWT.ARROW_DOWN);
	public static final KeyStroke UP_KEY_STROKE = KeyStroke.of(SWT.ALT, SWT.ARROW_UP);

	private final OwnedComponent upAction;
	private final OwnedComponent downAction;

	public ListMoveControl(@NotNull FormModel model, @NotNull ListMoveListener listener) {
		super(model, listener);

		final Control focusControl = model.getTable().getControl();
		TableSelectionModel selectionState = getSelection();

		upAction = new MoveUpAction(selectionState, this, focusControl);
		downAction = new MoveDownAction(selectionState, this, focusControl);

		// Binding happens only after both actions exist and are registered with the selection.
		FormModelBinder.bind(model);
	}

	@Override
	public Control buildPanel(List actions, @NotNull Composite parent) {
		// Capacity covers the two move actions on top of the supplied ones. The move actions come
		// first, so they lead the built panel.
		List expandedActions = new ArrayList<>(actions.size() + 2);
		expandedActions.add(upAction);
		expandedActions.add(downAction);
		expandedActions.addAll(actions);
		return super.buildPanel(expandedActions, parent);
	}
}
