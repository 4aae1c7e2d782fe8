/*
 * Builds the five child controls of a merge view and arranges them in one of two layouts chosen by
 * the LayoutMode. The split layout, used only for LEFT_RIGHT_MERGE, reparents the left, toolbar
 * and middle controls into SashForms and hides the right and output controls. Every other mode
 * uses a compact grid in which hidden controls are parked in the middle cell. createContents must
 * have run before setMode or setWeights, since both use the container and controls it creates.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.SashFormUtils;
import com.miratra.app.gui.SwtUtils;

abstract class MergeLayoutPanel extends HostedPanel {
    private Composite container;
    private SashForm mainSash;
    private SashForm leftSash;
    private Composite resultComposite;
    private Control leftControl;
    private Control rightControl;
    private Control middleControl;
    private Control outputControl;
    private Control toolbarControl;

    /**
     * Null until the first setMode; getMode throws IllegalStateException while it is null.
     */
    private LayoutMode mode;

    /**
     * Equal initial weights for the two panes of each sash, reapplied whenever the split layout is
     * built.
     */
    private final int[] mainWeights = new int[] { 1, 1 };
    private final int[] leftWeights = new int[] { 1, 1 };

    /**
     * Used as the heights of the first and last fixed rows of the compact layout, despite the
     * name of the first one; both are clamped to zero or more by setWeights.
     */
    private int widthWeight;
    private int heightWeight;

    protected abstract Control createLeftControl(Composite parent);

    protected abstract Control createRightControl(Composite parent);

    protected abstract Control createMiddleControl(Composite parent);

    protected abstract Control createOutputControl(Composite parent);

    protected abstract Control createToolbarControl(Composite parent);

    protected abstract int getResultWeight();

    protected MergeLayoutPanel(boolean horizontalScroll, TextViewColors lineModel) {
        super(horizontalScroll, false, lineModel);
        if (lineModel == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
    }

    @Override
    protected final Control createContents(Composite parentHost) {
        container = new Composite(getHost(), SWT.NONE);
        leftControl = createLeftControl(container);
        rightControl = createRightControl(container);
        middleControl = createMiddleControl(container);
        outputControl = createOutputControl(container);
        toolbarControl = createToolbarControl(container);

        // The main sash stacks the left sash above the result composite; both sashes get a minimum
        // size of 150 by 100.
        mainSash = new SashForm(container, SWT.VERTICAL);
        SashFormUtils.setMinimumSize(mainSash, new Point(150, 100));
        leftSash = new SashForm(mainSash, SWT.HORIZONTAL);
        SashFormUtils.setMinimumSize(leftSash, new Point(150, 100));
        resultComposite = new Composite(mainSash, SWT.NONE);

        return container;
    }

    public void initialize(LayoutMode layoutMode, Composite area) {
        if (layoutMode == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        if (area == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        this.attach(area);
        this.setMode(layoutMode);
    }

    /**
     * Rejects null and returns early when the mode is unchanged, so repeated calls neither lay out
     * again nor fire afterLayout. Redraw is suspended while controls are reparented and placed,
     * and is re-enabled in finally even if layout throws; afterLayout runs only after that.
     */
    public final void setMode(LayoutMode layoutMode) {
        if (layoutMode != null) {
            if (this.mode == layoutMode) return;
            this.mode = layoutMode;
            container.setRedraw(false);
            try {
                if (layoutMode == LayoutMode.LEFT_RIGHT_MERGE) {
                    layoutSplitView();
                } else {
                    layoutCompact();
                }
            } finally {
                container.setRedraw(true);
            }
            afterLayout();
        } else {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null",
                    "0"));
        }
    }

    public final LayoutMode getMode() {
        LayoutMode result = this.mode;
        if (result == null) throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        return result;
    }

    /**
     * Clamps both values to zero or more, e.g. (-5, 20) becomes (0, 20), and rebuilds only the
     * compact layout when a value changed. In the split layout the values are only stored and take
     * effect at the next compact layout.
     */
    public final void setWeights(int widthWeight, int heightWeight) {
        int nw = Math.max(0, widthWeight);
        int nh = Math.max(0, heightWeight);
        if (this.widthWeight != nw || this.heightWeight != nh) {
            this.widthWeight = nw;
            this.heightWeight = nh;
            if (mode != LayoutMode.LEFT_RIGHT_MERGE) {
                container.setRedraw(false);
                try {
                    layoutCompact();
                } finally {
                    container.setRedraw(true);
                }
            }
        }
    }

    protected void afterLayout() {
        return;
    }

    /**
     * True when the left, toolbar or middle control exists and has been disposed; the right and
     * output controls are not checked.
     */
    public boolean hasDisposedControl() {
        return leftControl != null && leftControl.isDisposed() || toolbarControl != null
                && toolbarControl.isDisposed() || middleControl != null && middleControl.isDisposed();
    }

    /**
     * Each layout sets layout data afresh, so stale data left by the other layout must be dropped
     * first.
     */
    private void clearLayoutData() { // clear previous layout data
        leftControl.setLayoutData(null);
        rightControl.setLayoutData(null);
        middleControl.setLayoutData(null);
        outputControl.setLayoutData(null);
        toolbarControl.setLayoutData(null);
        mainSash.setLayoutData(null);
    }

    /**
     * Left and right show unless the mode is MERGE_RIGHT, and toolbar and output show unless it is
     * LEFT_MERGE, so LEFT_MERGE_RIGHT shows all four. The main sash stays hidden in this layout.
     */
    private void layoutCompact() {
        mainSash.setVisible(false);
        boolean isRightVisible = (mode != LayoutMode.MERGE_RIGHT);
        leftControl.setVisible(isRightVisible);
        rightControl.setVisible(isRightVisible);
        boolean isOutputVisible = (mode != LayoutMode.LEFT_MERGE);
        toolbarControl.setVisible(isOutputVisible);
        outputControl.setVisible(isOutputVisible);
        clearLayoutData();

        // reparent controls:
        leftControl.setParent(container);
        // Together these undo the reparenting done by the split layout, so the placed controls are
        // direct children of the container again.
        middleControl.setParent(container);
        toolbarControl.setParent(container);

        // Fixed column width for the right and output controls: 70 pixels scaled by the DPI factor,
        // for example 140 at a factor of 2.
        int toolbarW = 70 * SwtUtils.getDpiFactorOf(container);

        container.setLayout(null);
        // Columns are added left to right while placing, so the order of the add calls below is
        // the visible column order.
        LayoutHelper container_l = LayoutHelper.create(container, true);
        container_l.addFixedRow(widthWeight);
        container_l.addGrowingRow();
        container_l.addFixedRow(heightWeight);
        
        if (isRightVisible) {
            container_l.placeSpanning(leftControl, 0, container_l.addFillColumn(), 3, 1); 
            container_l.place(rightControl, 1, container_l.addFixedColumn(toolbarW));
        }

        int middleY = container_l.addFillColumn();
        container_l.placeSpanning(middleControl, 0, middleY, 3, 1);
        if (isOutputVisible) {
            container_l.place(outputControl, 1, container_l.addFixedColumn(toolbarW));
            container_l.placeSpanning(toolbarControl, 0, container_l.addFillColumn(), 3, 1);
        }
        // Hidden controls still get a cell, the middle column, so they keep a defined place while
        // invisible.
        if (!isRightVisible) {
            container_l.placeSpanning(rightControl, 0, middleY, 3, 1);
            container_l.placeSpanning(leftControl, 0, middleY, 3, 1);
        }
        if (!isOutputVisible) {
            container_l.placeSpanning(outputControl, 0, middleY, 3, 1);
            container_l.placeSpanning(toolbarControl, 0, middleY, 3, 1);
        }
        container_l.placeSpanning(mainSash, 0, middleY, 3, 1);
        container.layout();
    }

    /**
     * Left and toolbar share the upper, horizontal sash. The middle control sits in the lower
     * result composite, below a fixed row of getResultWeight(). Right and output stay hidden at
     * cell 0,0 beside the sash.
     */
    private void layoutSplitView() {
        mainSash.setVisible(true);
        leftControl.setVisible(true);
        toolbarControl.setVisible(true);
        rightControl.setVisible(false);
        outputControl.setVisible(false);
        clearLayoutData();

        // reparent controls:
        leftControl.setParent(leftSash);
        toolbarControl.setParent(leftSash);
        middleControl.setParent(resultComposite);

        container.setLayout(null);
        LayoutHelper container_l = LayoutHelper.create(container, true);
        container_l.addGrowingRow();
        container_l.addGrowingColumn();
        container_l.place(mainSash, 0, 0);
        
        container_l.place(rightControl, 0, 0); // to keep it hidden
        container_l.place(outputControl, 0, 0);

        resultComposite.setLayout(null);
        LayoutHelper output_l = LayoutHelper.create(resultComposite, true);
        output_l.addFixedRow(getResultWeight());
        output_l.addGrowingRow();
        output_l.addGrowingColumn();
        output_l.place(middleControl, 1, 0);

        // Reapplies the stored initial weights, so sash positions the user dragged are reset each
        // time this layout is built.
        mainSash.setWeights(mainWeights);
        leftSash.setWeights(leftWeights);
        container.layout();
        resultComposite.layout();
    }
}
