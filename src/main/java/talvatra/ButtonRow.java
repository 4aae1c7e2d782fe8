package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Places buttons in one grid; a pending gap starts a new row instead of the next column.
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
        int n = this.layout.getCurrentColumn();
        this.layout.place(button, n, 0);
        this.buttons.add(button);
    }

    public void addGap() {
        this.gapPending = true;
    }

    private void prepareRow() {
        int n = this.layout.getCurrentRow();
        // A negative row means nothing is placed yet, so the first button stays at the start cell.
        if (n >= 0) {
            if (this.gapPending) {
                this.layout.nextRow();
                this.gapPending = false;
            } else {
                this.layout.nextColumn();
            }
        }
    }

    ButtonRow(List list, Composite composite, Sentinel sentinel) {
        this(list, composite);
    }
}
