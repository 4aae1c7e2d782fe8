/*
 * Lays buttons out side by side in a single grid row of the parent, with a column gap before every
 * button except the first. addControl builds a separate grid in the control's own parent: the
 * control sits in column 0, a gap follows, and the button composite goes in column 2.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class HorizontalLayoutStrategy implements LayoutStrategy {
	private final Composite parent;
	private final LayoutHelper gridBuilder;
	/**
	 * False until the first button is added and true afterwards, so it tells whether a gap must
	 * come before the next button.
	 */
	private boolean first;

	public HorizontalLayoutStrategy(Composite parent) {
		this.parent = parent;
		gridBuilder = LayoutHelper.create(parent);
		gridBuilder.addRow();
	}

	@Override
	public String toString() {
		return "horizontal";
	}

	@Override
	public void addButton(Button button) {
		if (button == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (first) {
			gridBuilder.addColumnGap();
		} else {
			first = true;
		}

		// Row 0 is the only row, added in the constructor; each button gets a newly added column.
		gridBuilder.place(button, 0, gridBuilder.addColumn(), false, true, false, true);
	}

	@Override
	public void addControl(Control control) {
		if (control == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		Composite parentComposite = control.getParent();
		LayoutHelper helper = LayoutHelper.create(parentComposite);
		helper.addColumn();
		helper.addColumnGap();
		helper.addColumn();
		helper.addRow();
		helper.place(control, 0, 0, false, true, false, true);
		helper.place(parent, 0, 2, false, true, false, true);
	}
}
