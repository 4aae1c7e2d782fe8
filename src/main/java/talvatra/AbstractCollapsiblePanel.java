/*
 * A dialog with a top area and a details panel below it that can be shown or hidden, keeping a
 * separate stored shell size for each of the two states. createContents builds both panels in a
 * one-column, two-row form layout with the details hidden, then asks the subclass for the
 * SplitState that holds the expanded and collapsed size records. setExpanded saves the current
 * size under the old state, swaps which row stretches, recomputes the minimum size and restores
 * the size stored for the new state. saveSizeState and applySizeState choose their record from
 * isExpanded, and createContents must run before setExpanded because it creates the layout, panels
 * and records that setExpanded uses.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.LayoutUtils;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

public abstract class AbstractCollapsiblePanel extends WizardDialog {
    private Control control;
    private Composite topPanel;

    /**
     * Holds the expanded and collapsed size records; it is null until the end of createContents,
     * so the size methods depend on createContents having run.
     */
    private SplitState buttons2;
    private FormBuilder layout;
    /**
     * True only while setExpanded applies the new minimum size, so any saveSizeState call made
     * during that window returns early and cannot overwrite a stored size.
     */
    private boolean updating;

    protected abstract SplitState createButtons();

    protected abstract Control createDetailsPanel(final Composite p0);

    protected abstract void onVisibilityChanged(final boolean p0);

    protected AbstractCollapsiblePanel(final Image image, final DialogDisplayer dialogDisplayer) {
        super(2160, image, dialogDisplayer);
    }

    @Override
    protected void createContents(final Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }

        final Composite top = WidgetFactory.createCompositeWithOutline(shell);
        this.topPanel = createContents(top);
        this.control = this.createDetailsPanel(top);
        // isExpanded reads this visibility, so the dialog starts in the collapsed state.
        this.control.setVisible(false);

        (this.layout = FormBuilder.createForShell(top, true)).addFillColumn();
        this.layout.addFillRow();
        this.layout.addPreferredRow();
        this.layout.place(this.topPanel, 0, 0);
        this.layout.place(this.control, 1, 0);

        this.buttons2 = this.createButtons();
    }

    @Override
    protected void applySizeState(final Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (isExpanded()) {
            this.buttons2.getExpandedState().restore(shell);
        } else {
            this.buttons2.getCollapsedState().restore(shell);
        }
    }

    @Override
    protected void saveSizeState(final Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (this.updating) {
            return;
        }
        if (this.isExpanded()) {
            this.buttons2.getExpandedState().save(shell);
        } else {
            this.buttons2.getCollapsedState().save(shell);
        }
    }

    @Override
    protected void disposeShell(final int n) {
        // If the dialog is expanded, collapsing it here stores the expanded size first and leaves
        // the collapsed record applied; if it is already collapsed, the call does nothing.
        setExpanded(false);
        super.disposeShell(n);
    }

    public boolean isExpanded() {
        // A null details control means createContents has not run, which counts as collapsed.
        return this.control != null && this.control.getVisible();
    }

    public void setExpanded(final boolean value) {
        // Returns without saving or restoring any size when the requested state already holds.
        if (this.isExpanded() == value) {
            return;
        }

        final Shell shell = getShell();
        // isExpanded still reports the old state at this point, so the current size is saved under
        // the state being left.
        this.saveSizeState(shell);

        if (value) {
            final Point size = this.topPanel.getSize();
            // without a stored expanded size, grow the shell by the size of the details panel
            if (!this.buttons2.getExpandedState().isInitialized()) {
                final Point a_2 = LayoutUtils.getPreferredSize(this.control);
                final Point size2 = shell.getSize();
                // Example: shell 500x300, top panel 400x200, details preferred 450x120 gives width
                // 500-400+max(400,450)=550 and height 300-200+200+120=420, which is the shell
                // height plus the details height.
                final int n = size2.x - size.x + Math.max(size.x, a_2.x);
                final int n2 = size2.y - size.y + size.y + a_2.y;
                this.buttons2.getExpandedState().setSize(n, n2, SwtUtils.getDpiFactorOf(shell));
            }

            // When expanded, the details row takes the extra space on resize and the top row keeps
            // its size.
            this.layout.setRowStretch(0, StretchMode.NO_STRETCH);
            this.layout.setRowStretch(1, StretchMode.STRETCH_ON_RESIZE);
            this.control.setVisible(true);
        } else {
            this.layout.setRowStretch(0, StretchMode.STRETCH_ON_RESIZE);
            this.layout.setRowStretch(1, StretchMode.NO_STRETCH);
            this.control.setVisible(false);
        }

        // keep the size state untouched while the minimum size is applied
        this.updating = true;
        try {
            shell.setMinimumSize(LayoutUtils.getMinimumSize(shell));
        } finally {
            this.updating = false;
        }
        // isExpanded now reports the new visibility, so the size record of the new state is the
        // one restored.
        this.applySizeState(shell);

        shell.layout(true, true);

        this.onVisibilityChanged(value);
    }
}
