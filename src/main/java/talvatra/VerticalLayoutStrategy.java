/*
 * Stacks buttons in one column of the parent, each in its own sized row, with a row gap between
 * consecutive buttons. addControl builds a separate grid in the control's own parent: two columns
 * with a gap between them, a sized row and a filling row. The control sits at row 0, column 0, and
 * the button composite is placed with placeSpanning starting at column 2.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class VerticalLayoutStrategy implements LayoutStrategy {
	private final Composite parent;
	private final ControlGroupList spacing;
	private final LayoutHelper gridBuilder;
	/**
	 * False until the first button is placed; after that, each new button gets a row gap above it.
	 */
	private boolean first;

	public VerticalLayoutStrategy(Composite parent, ControlGroupList spacing) {
		this.parent = parent;
		this.spacing = spacing;
		gridBuilder = LayoutHelper.create(parent);
		gridBuilder.addFillingColumn();
	}

	@Override
	public String toString() {
		return "vertical";
	}

	@Override
	public void addButton(Button button) {
		if (button == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		int row;
		if (first) {
			gridBuilder.addRowGap();
			// Both branches add the same sized row and differ only in the gap; the returned row
			// index is where the button goes.
			row = gridBuilder.addSizedRow(0, spacing);
		} else {
			first = true;
			row = gridBuilder.addSizedRow(0, spacing);
		}

		gridBuilder.place(button, row, 0, false, true, false, false);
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
		helper.addSizedRow(0, spacing);
		helper.addFillingRow();

		helper.place(control, 0, 0, false, true, false, true);
		// The button composite goes at row 0, column 2, the column after the gap, with the span
		// values 2 and 1 passed to placeSpanning.
		helper.placeSpanning(parent, 0, 2, 2, 1);
	}
}
