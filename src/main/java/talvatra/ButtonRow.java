package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Places buttons one below the other in one column; a pending gap leaves space before the next.
 */
final class ButtonRow {
    private boolean gapPending;
    private final List buttons;
    private final Composite parent;
    private final FormBuilder layout;

    private ButtonRow(List list, Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.buttons = list;
        this.parent = composite;
        this.layout = FormBuilder.forComposite(composite);
        this.layout.reset();
    }

    public void addEntry(Action2 action) {
        if (action == null) {
            return;
        }
        // Must run before placing, so the layout cursor points at the cell for this button.
        this.prepareRow();
        Button button = ButtonFactory.createButton(action, this.parent);
        int n = this.layout.getCurrentRow();
        this.layout.place(button, n, 0, true, true, true, false);
        this.buttons.add(button);
    }

    public void addGap() {
        this.gapPending = true;
    }

    private void prepareRow() {
        int n = this.layout.getCurrentRow();
        // A negative row means nothing is placed yet: the first button gets the buttons' column.
        if (n < 0) {
            this.layout.addColumn();
        } else if (this.gapPending) {
            this.layout.addGapRow();
        }
        this.gapPending = false;
        this.layout.nextRow();
    }

    ButtonRow(List list, Composite composite, Sentinel sentinel) {
        this(list, composite);
    }
}
