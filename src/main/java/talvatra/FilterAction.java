/*
 * A selectable action whose selected state mirrors whether the second control is shown. Every
 * change goes through setVisible, which selects or deselects the action, hides or shows the
 * control, drops it from a GridData layout and lays the parent out again.
 */
package talvatra;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Check action of the repository browser that shows or hides the files pane beside the directory
 * tree: the second control (the files pane) is shown while the action is selected and left out of
 * its parent's layout otherwise; the first control, the directory tree, stays shown.
 */
final class FilterAction extends Action2 {
    @NotNull
    private final Control first;
    @NotNull
    private final Control second;

    FilterAction(boolean shown, @NotNull Control first, @NotNull Control second) {
        this.first = first;
        this.second = second;
        setSelectable(true);
        setVisible(shown);
    }

    @Override
    protected void perform() {
        // Toggles the pane: a selected action hides it, an unselected one shows it.
        setVisible(!isSelected());
    }

    /**
     * Shows or hides the filter bar and selects the action accordingly.
     */
    @Override
    public void setVisible(boolean visible) {
        setSelected(visible);
        show(second, visible);
        Composite parent = second.getParent();
        if (!parent.isDisposed()) {
            // With changed and all both true, the parent and its descendants are measured again,
            // so the space of an excluded control goes to its siblings.
            parent.layout(true, true);
        }
    }

    private static void show(@NotNull Control control, boolean visible) {
        if (control.isDisposed()) {
            return;
        }
        control.setVisible(visible);
        // Only GridData has an exclude flag; with other layout data a hidden control keeps its
        // space.
        if (control.getLayoutData() instanceof GridData) {
            ((GridData) control.getLayoutData()).exclude = !visible;
        }
    }
}
