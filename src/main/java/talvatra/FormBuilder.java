/*
 * Lays out the controls of one SWT composite on a grid that grows as tracks are added, and
 * measures lazily. Placing only records a GridPosition and queues the entry. The next size or
 * layout request registers the queued entries with their first row and column, sizes each track
 * from its single-span entries, widens tracks for spanning entries, and then hands spare or
 * missing space to the stretching tracks. Nested builders are measured and placed like controls
 * and lay out their own entries in the cell they get. Most of the later methods are one-line
 * synonyms that add a track, set margins or lay out again.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.LayoutUtils;
import com.miratra.app.gui.SwtUtils;

/**
 * Grid form builder on its own SWT layout: the form is a list of columns and a list of rows
 * (LayoutCell tracks), and every control takes a cell range given by a GridPosition.
 * <p>
 * A track is of preferred size (as wide as its widest single-span control), of fixed size (a gap
 * or a given number of pixels, or more if a control needs it), or shares its size with all tracks
 * of the same ControlGroupList. Extra space goes to the STRETCH_ON_RESIZE tracks, or, if there are
 * none, to the STRETCH_IF_REQUIRED ones; NO_STRETCH tracks keep their size.
 * <p>
 * Tracks are added in order and each adder returns the new track's index. The builder keeps a
 * current axis: adding a column makes it the columns, adding a row the rows; the adders that name
 * no axis (gap, spacer, fill, ...) add to the current axis, which starts with the columns. A cell
 * that a control uses beyond the added tracks is taken as a preferred-size track.
 * <p>
 * Placement flags, per axis: grow - the control takes the whole cell; otherwise it keeps its
 * preferred size and sits at the cell's start when fill is set, else in the middle. Without flags
 * a control takes the whole cell.
 * <p>
 * A builder made with {@code new FormBuilder(composite)} is a nested form: it lays out its controls
 * in the cell it is given in another form of the same composite. The builder made last on a
 * composite is the one installed as its layout.
 */
public class FormBuilder {

    /**
     * Base sizes in points; each use multiplies them by the composite's dpi factor, so GAP gives
     * 10 pixels at a factor of 2.
     */
    private static final int GAP = 5;
    private static final int SMALL_GAP = 2;
    private static final int LARGE_GAP = 10;
    private static final int MARGIN = 10;
    private static final int INDENT = 15;

    private final Composite composite;
    /**
     * Read once at construction and used for every scaled gap, margin and indent.
     */
    private final int dpi;
    private final List columns = new ArrayList(); // <LayoutCell>
    private final List rows = new ArrayList(); // <LayoutCell>
    /**
     * The placing order decides which spanning entries trackSizes handles first and the order of
     * layout; place moves an entry placed again to the end.
     */
    private final List entries = new ArrayList(); // <Control or FormBuilder>, in placing order
    /**
     * How many entries at the start of entries have already been added to their tracks'
     * LayoutCells; registerEntries continues from this index.
     */
    private int registered;
    /**
     * The current axis for the adders that name no axis: false means columns. Every added track
     * sets it, so a column adder leaves it false and a row adder true.
     */
    private boolean rowAxis;
    /**
     * -1 until a STRETCH_ON_RESIZE track is added; it then holds a column or a row index,
     * depending on the axis of that track.
     */
    private int lastFillIndex = -1;
    /**
     * Off by default: hidden controls keep their space unless this is set.
     */
    private boolean excludeHidden;

    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int columnSpacing;
    private int rowSpacing;
    @Nullable
    private Point preferredSize;
    /**
     * -1 means unset; any value from 0 up replaces only the computed width.
     */
    private int widthHint = -1;

    /**
     * Where this form sits in the form it is nested in; null for a top-level form.
     */
    @Nullable
    private GridPosition position;

    public FormBuilder(@NotNull Composite composite) {
        this(composite, true);
    }

    /**
     * A nested form leaves its composite's layout to the form it is placed in.
     */
    private FormBuilder(@NotNull Composite composite, boolean topLevel) {
        this.composite = composite;
        this.dpi = SwtUtils.getDpiFactorOf(composite);
        if (topLevel) {
            // Installing a new DelegatingLayout replaces whatever layout the composite had,
            // including another builder; from then on installedOn and of no longer find that
            // earlier builder.
            composite.setLayout(new DelegatingLayout(this));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Creation

    @NotNull
    public static FormBuilder create(@NotNull Composite composite) {
        return new FormBuilder(composite);
    }

    /**
     * With excludeHidden, invisible controls take no space and are not positioned.
     */
    @NotNull
    public static FormBuilder create(@NotNull Composite composite, boolean excludeHidden) {
        final FormBuilder builder = new FormBuilder(composite);
        builder.setExcludeHidden(excludeHidden);
        return builder;
    }

    void setExcludeHidden(boolean excludeHidden) {
        this.excludeHidden = excludeHidden;
    }

    @NotNull
    public static FormBuilder createForShell(@NotNull Composite composite, boolean excludeHidden) {
        // Same as create with the flag; nothing specific to shells is done.
        return create(composite, excludeHidden);
    }

    @NotNull
    public static FormBuilder createNested(@NotNull Composite composite) {
        // Like create, this installs the new builder as the composite's layout.
        return new FormBuilder(composite);
    }

    @NotNull
    public static FormBuilder forComposite(@NotNull Composite composite) {
        return new FormBuilder(composite);
    }

    @NotNull
    public static FormBuilder on(@NotNull Composite composite) {
        return new FormBuilder(composite);
    }

    @NotNull
    public static FormBuilder begin(@NotNull Composite composite) {
        return new FormBuilder(composite);
    }

    /**
     * The builder installed as the composite's layout, or a new one.
     */
    @NotNull
    public static FormBuilder of(@NotNull Composite composite) {
        final FormBuilder installed = installedOn(composite);
        // A new builder installs itself on the composite, so a second call returns that same
        // builder.
        return installed != null ? installed : new FormBuilder(composite);
    }

    @Nullable
    static FormBuilder installedOn(@NotNull Composite composite) {
        final Layout layout = composite.getLayout();
        // Null when the composite has another layout or none.
        return layout instanceof DelegatingLayout ? ((DelegatingLayout)layout).owner : null;
    }

    @NotNull
    public Composite getComposite() {
        return composite;
    }

    // ---------------------------------------------------------------------------------------------
    // Tracks

    private int addTrack(boolean column, int size, @NotNull StretchMode stretch, @Nullable ControlGroupList group) {
        final List tracks = column ? columns : rows;
        tracks.add(new LayoutCell(size, stretch, group));
        rowAxis = !column;
        final int index = tracks.size() - 1;
        // Only STRETCH_ON_RESIZE tracks are remembered; an index on either axis overwrites the
        // previous one.
        if (stretch == StretchMode.STRETCH_ON_RESIZE) {
            lastFillIndex = index;
        }
        return index;
    }

    private int addColumn(int size, @NotNull StretchMode stretch) {
        return addTrack(true, size, stretch, null);
    }

    private int addRow(int size, @NotNull StretchMode stretch) {
        return addTrack(false, size, stretch, null);
    }

    /**
     * Adds a track on the current axis.
     */
    private int addTrack(int size, @NotNull StretchMode stretch) {
        // !rowAxis picks columns while the axis is columns; since addTrack sets the axis from the
        // same flag, the axis stays as it was.
        return addTrack(!rowAxis, size, stretch, null);
    }

    public int addColumn() {
        // Size 0 with NO_STRETCH: the column is as wide as its widest single-span control, and 0
        // when it is empty.
        return addColumn(0, StretchMode.NO_STRETCH);
    }

    public int addFillColumn() {
        return addColumn(0, StretchMode.STRETCH_ON_RESIZE);
    }

    public int addGapColumn() {
        // Scaled: a 5-pixel column at a dpi factor of 1, a 10-pixel one at 2; a wider single-span
        // control in it still widens it.
        return addColumn(GAP * dpi, StretchMode.NO_STRETCH);
    }

    public int addSmallGapColumn() {
        return addColumn(SMALL_GAP * dpi, StretchMode.NO_STRETCH);
    }

    public int addWideGapColumn() {
        return addColumn(LARGE_GAP * dpi, StretchMode.NO_STRETCH);
    }

    public int addIndentColumn() {
        return addColumn(INDENT * dpi, StretchMode.NO_STRETCH);
    }

    /**
     * A column of the given width in pixels, not scaled.
     */
    public int addFixedColumn(int width) {
        return addColumn(width, StretchMode.NO_STRETCH);
    }

    /**
     * A column at least size pixels wide that is as wide as the widest control in any column of
     * the group.
     */
    public int addColumn(int size, @Nullable ControlGroupList group) {
        return addTrack(true, size, StretchMode.NO_STRETCH, group);
    }

    public int addRow() {
        return addRow(0, StretchMode.NO_STRETCH);
    }

    public int addFillRow() {
        return addRow(0, StretchMode.STRETCH_ON_RESIZE);
    }

    public int addGapRow() {
        return addRow(GAP * dpi, StretchMode.NO_STRETCH);
    }

    public int addSmallGapRow() {
        return addRow(SMALL_GAP * dpi, StretchMode.NO_STRETCH);
    }

    public int addLargeGapRow() {
        return addRow(LARGE_GAP * dpi, StretchMode.NO_STRETCH);
    }

    /**
     * A row of the given height in pixels, not scaled.
     */
    public int addFixedRow(int height) {
        return addRow(height, StretchMode.NO_STRETCH);
    }

    public int addRow(int size, @Nullable ControlGroupList group) {
        return addTrack(false, size, StretchMode.NO_STRETCH, group);
    }

    /**
     * A grouped track on the current axis.
     */
    public int addGroup(int size, @Nullable ControlGroupList group) {
        // Goes to the current axis, unlike addColumn and addRow with a group.
        return addTrack(!rowAxis, size, StretchMode.NO_STRETCH, group);
    }

    public int addGap() {
        return addTrack(GAP * dpi, StretchMode.NO_STRETCH);
    }

    public int addGap(int size) {
        // The size is used unscaled, unlike addGap().
        return addTrack(size, StretchMode.NO_STRETCH);
    }

    public int addSmallGap() {
        return addTrack(SMALL_GAP * dpi, StretchMode.NO_STRETCH);
    }

    public int addLargeGap() {
        return addTrack(LARGE_GAP * dpi, StretchMode.NO_STRETCH);
    }

    public int addFill() {
        // The track takes spare space in layoutIn and becomes the fill index.
        return addTrack(0, StretchMode.STRETCH_ON_RESIZE);
    }

    /**
     * A preferred-size track on the current axis.
     */
    public int addCell() {
        return addTrack(0, StretchMode.NO_STRETCH);
    }

    /**
     * Only tracks already added can be changed. Rows that registerEntries adds later for placed
     * controls don't exist yet, and an index past the end throws IndexOutOfBoundsException.
     */
    public void setRowStretch(int row, @NotNull StretchMode stretch) {
        ((LayoutCell)rows.get(row)).setStretch(stretch);
    }

    public int getRowCount() {
        // Counts only the rows added so far; rows created for placed controls appear after the
        // next size or layout request.
        return rows.size();
    }

    public int columnCount() {
        return columns.size();
    }

    public int getLastRowIndex() {
        // -1 while no row exists.
        return rows.size() - 1;
    }

    public int getLastColumnIndex() {
        return columns.size() - 1;
    }

    /**
     * Index of the last STRETCH_ON_RESIZE track added, on either axis.
     */
    public int getFillIndex() {
        return lastFillIndex;
    }

    // ---------------------------------------------------------------------------------------------
    // Margins and spacing

    public void setMargin(int margin) {
        // One value for all four sides, in pixels as given; setMargins scales MARGIN by the dpi
        // factor instead.
        marginLeft = margin;
        marginTop = margin;
        marginRight = margin;
        marginBottom = margin;
    }

    public void setMargins() {
        setMargin(MARGIN * dpi);
    }

    public void noMargins() {
        setMargin(0);
    }

    /**
     * Space between any two adjacent columns and rows, besides the gap tracks.
     */
    public void setSpacing(int spacing) {
        // Spacing lies between every pair of neighbouring tracks, gap tracks included, so a gap
        // column with spacing 5 leaves 5 + gap + 5 between its neighbours.
        columnSpacing = spacing;
        rowSpacing = spacing;
    }

    public void setSpacing() {
        setSpacing(GAP * dpi);
    }

    public void noSpacing() {
        setSpacing(0);
    }

    public void setColumnSpacing(int spacing) {
        columnSpacing = spacing;
    }

    public void setRowSpacing(int spacing) {
        rowSpacing = spacing;
    }

    public void noHorizontalSpacing() {
        columnSpacing = 0;
    }

    public void noVerticalSpacing() {
        rowSpacing = 0;
    }

    /**
     * Replaces the computed preferred size.
     */
    public void setPreferredSize(@Nullable Point size) {
        // When set, computeSize returns a copy of it without measuring, and the width hint no
        // longer applies.
        preferredSize = size;
    }

    /**
     * Replaces the computed preferred width.
     */
    public void setWidthHint(int width) {
        widthHint = width;
    }

    // ---------------------------------------------------------------------------------------------
    // Placing

    /**
     * The one placing method that all others lead to.
     */
    public void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        // The GridPosition replaces the control's layout data and also holds the measured-size
        // cache; nothing is measured until the next size or layout request.
        control.setLayoutData(new GridPosition(row, column, rowSpan, columnSpan, fillX, growX, fillY, growY));
        moveToEnd(control);
    }

    public void place(@NotNull FormBuilder form, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        // A nested form has no layout data, so it keeps its position itself.
        form.position = new GridPosition(row, column, rowSpan, columnSpan, fillX, growX, fillY, growY);
        moveToEnd(form);
    }

    // Moves an entry placed again to the end of the placing order; one already registered leaves
    // the registered count, so it is registered again at its new place.
    private void moveToEnd(Object entry) {
        final int index = entries.indexOf(entry);
        // Example: entries a, b, c, all registered (count 3), and a placed again. Index 0 is below
        // 3, so the count drops to 2 and the list becomes b, c, a, leaving a as the only entry to
        // register. An entry not yet registered only moves within the unregistered tail, and the
        // count stays.
        if (index >= 0 && index < registered) {
            registered--;
        }
        entries.remove(entry);
        entries.add(entry);
    }

    public void place(@NotNull Control control, int row, int column, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, 1, 1, fillX, growX, fillY, growY);
    }

    public void place(@NotNull FormBuilder form, int row, int column, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(form, row, column, 1, 1, fillX, growX, fillY, growY);
    }

    public void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        place(control, row, column, rowSpan, columnSpan, true, true, true, true);
    }

    public void place(@NotNull FormBuilder form, int row, int column, int rowSpan, int columnSpan) {
        place(form, row, column, rowSpan, columnSpan, true, true, true, true);
    }

    /**
     * A labelled field whose label the caller has not placed in this form takes two cells: its
     * label at the column, and its editor two columns further on, past the gap column.
     */
    public void place(@NotNull Editor editor, int row, int column, int rowSpan, int columnSpan) {
        final Control label = editor instanceof LabeledEditor ? ((LabeledEditor)editor).label : null;
        // If the label is already placed in this form, it stays where it is, and the editor goes
        // to the given column itself, not two columns further.
        if (label != null && !entries.contains(label)) {
            // The label keeps its preferred size, at the start of its cell horizontally and
            // centred vertically, and spans one cell whatever the editor spans.
            place(label, row, column, true, false, false, false);
            column += 2;
        }
        place(editor.getEditorControl(), row, column, rowSpan, columnSpan, true, true, true, true);
    }

    public void place(@NotNull Control control, int row, int column) {
        place(control, row, column, 1, 1, true, true, true, true);
    }

    public void place(@NotNull FormBuilder form, int row, int column) {
        place(form, row, column, 1, 1, true, true, true, true);
    }

    public void place(@NotNull Editor editor, int row, int column) {
        place(editor, row, column, 1, 1);
    }

    @NotNull
    public static GridPosition gridPositionOf(@NotNull Control control) {
        // Throws ClassCastException when the control has layout data of another type, and returns
        // null when it has none.
        return (GridPosition)control.getLayoutData();
    }

    /**
     * Removes all tracks and controls, and the margins and spacing.
     */
    public void reset() {
        columns.clear();
        rows.clear();
        entries.clear();
        registered = 0;
        // Back to the column axis, as for a new builder.
        rowAxis = false;
        lastFillIndex = -1;
        setMargin(0);
        // The preferred size, the width hint and excludeHidden stay, and so do the GridPositions
        // on the controls until a later place replaces them.
        setSpacing(0);
    }

    /**
     * Lays out the composite again, with the controls measured afresh.
     */
    public void relayout() {
        composite.layout(true);
    }

    // ---------------------------------------------------------------------------------------------
    // Single fields

    /**
     * Lays out a field alone in its composite: its label, if it has one, then the editor taking
     * the remaining width.
     */
    public static void layoutField(@NotNull LabeledEditor field) {
        // The builder goes on the editor control's parent and becomes its layout, replacing any
        // layout there.
        final FormBuilder builder = new FormBuilder(field.getEditorControl().getParent());
        builder.layoutFieldRow(field);
    }

    /**
     * A nested form of the field's label and editor, to be placed as one cell of another form.
     */
    @NotNull
    public static FormBuilder wrap(@NotNull LabeledEditor field) {
        // Passing false leaves the parent's layout alone; the returned form lays out only once it
        // is placed in another form of that composite.
        final FormBuilder builder = new FormBuilder(field.getEditorControl().getParent(), false);
        builder.layoutFieldRow(field);
        return builder;
    }

    private void layoutFieldRow(@NotNull LabeledEditor field) {
        // The row is added first, so the columns that follow switch the current axis back to
        // columns.
        final int row = addRow();
        if (field.label != null) {
            // The label sits centred in its cell at its preferred size, and a gap column separates
            // it from the editor; without a label, the editor starts in column 0.
            place(field.label, row, addColumn(), false, false, false, false);
            addGapColumn();
        }
        place(field.getEditorControl(), row, addFillColumn());
    }

    /**
     * Lets the control alone fill the width of its parent, at the top and of its preferred height.
     */
    public static void fillControl(@NotNull Control control) {
        final FormBuilder builder = new FormBuilder(control.getParent());
        // fillX false with growX true gives the full width; fillY true with growY false gives the
        // preferred height at the top of the fill row, which takes the spare height.
        builder.place(control, builder.addFillRow(), builder.addFillColumn(), false, true, true, false);
    }

    @NotNull
    public static Control asControl(@NotNull Editor editor) {
        return editor.getEditorControl();
    }

    @NotNull
    public static Control asControl(@NotNull Control control) {
        return control;
    }

    // ---------------------------------------------------------------------------------------------
    // Layout

    /**
     * Adds the controls placed since the last layout to their first row and column, adding
     * preferred-size tracks where a control reaches beyond the tracks added.
     */
    private void registerEntries() {
        // Starts at the first unregistered entry, so each entry joins its tracks once unless place
        // queues it again.
        for (; registered < entries.size(); registered++) {
            final Object entry = entries.get(registered);
            final GridPosition pos = positionOf(entry);
            // Missing tracks up to the entry's last column and row are added as preferred-size
            // tracks: a control at column 3 spanning 2, in a form of 2 columns, adds columns 2, 3
            // and 4.
            while (columns.size() < pos.getColumn() + pos.getWidth()) {
                columns.add(new LayoutCell(0, StretchMode.NO_STRETCH, null));
            }
            while (rows.size() < pos.getRow() + pos.getHeight()) {
                rows.add(new LayoutCell(0, StretchMode.NO_STRETCH, null));
            }
            // Only the first column and first row record the entry; trackSizes sizes spanning
            // entries from the entries list.
            final LayoutCell column = (LayoutCell)columns.get(pos.getColumn());
            final LayoutCell row = (LayoutCell)rows.get(pos.getRow());
            if (entry instanceof Control) {
                column.addComponent((Control)entry);
                row.addComponent((Control)entry);
            } else {
                column.addChild((FormBuilder)entry);
                row.addChild((FormBuilder)entry);
            }
        }
    }

    @NotNull
    private static GridPosition positionOf(@NotNull Object entry) {
        return entry instanceof Control ? gridPositionOf((Control)entry) : ((FormBuilder)entry).position;
    }

    private boolean isShown(@NotNull Object entry) {
        if (entry instanceof Control) {
            final Control control = (Control)entry;
            // A control whose layout data was replaced by another type is skipped like a disposed
            // one; hidden controls are skipped only when excludeHidden is on.
            return !control.isDisposed() && control.getLayoutData() instanceof GridPosition && !(excludeHidden && !control.getVisible());
        }
        // Nested forms always count as shown, even if all their controls are hidden.
        return true;
    }

    /**
     * The entry's preferred size, measured once unless flush is set.
     */
    @NotNull
    private static Point sizeOf(@NotNull Object entry, boolean flush) {
        final GridPosition pos = positionOf(entry);
        if (entry instanceof Control) {
            pos.measureControl((Control)entry, flush);
        } else {
            pos.measureFrom((FormBuilder)entry, flush);
        }
        // The cache lives in the GridPosition, so both flushCache on a control and a flush here
        // renew it.
        return pos.getCachedSize();
    }

    /**
     * The preferred sizes of the tracks of one axis.
     */
    @NotNull
    private int[] trackSizes(boolean horizontal, boolean flush) {
        final List tracks = horizontal ? columns : rows;
        final int[] sizes = new int[tracks.size()];
        for (int i = 0; i < sizes.length; i++) {
            final LayoutCell cell = (LayoutCell)tracks.get(i);
            // The track's own size is a floor: a 5-pixel gap column holding a 12-pixel control
            // becomes 12 pixels wide.
            int size = cell.getSize();
            // For a grouped track these are the controls of all tracks of the group.
            for (final Iterator it = cell.iterateAll(); it.hasNext(); ) {
                final Control control = (Control)it.next();
                if (control.isDisposed() || !(control.getLayoutData() instanceof GridPosition)) {
                    continue;
                }
                // Hidden controls are judged by the builder installed on their parent, which for a
                // nested form is the outer form, not this builder; the spanning pass and layoutIn
                // use this builder's own setting.
                final FormBuilder owner = installedOn(control.getParent());
                if (owner != null && !owner.isShown(control)) {
                    continue;
                }
                final GridPosition pos = gridPositionOf(control);
                // Only single-span entries set a track's size here; the spanning ones are handled
                // in the second pass.
                if ((horizontal ? pos.getWidth() : pos.getHeight()) == 1) {
                    final Point pref = sizeOf(control, flush);
                    size = Math.max(size, horizontal ? pref.x : pref.y);
                }
            }
            // Nested forms on this track count the same way, with their whole preferred size.
            for (final Iterator it = cell.iterateChildren(); it.hasNext(); ) {
                final FormBuilder child = (FormBuilder)it.next();
                if ((horizontal ? child.position.getWidth() : child.position.getHeight()) == 1) {
                    final Point pref = sizeOf(child, flush);
                    size = Math.max(size, horizontal ? pref.x : pref.y);
                }
            }
            sizes[i] = size;
        }

        // Spanning entries that don't fit widen their stretching tracks, or else the last one.
        for (final Iterator it = entries.iterator(); it.hasNext(); ) {
            final Object entry = it.next();
            if (!isShown(entry)) {
                continue;
            }
            final GridPosition pos = positionOf(entry);
            final int start = horizontal ? pos.getColumn() : pos.getRow();
            final int span = horizontal ? pos.getWidth() : pos.getHeight();
            if (span == 1) {
                continue;
            }
            final Point pref = sizeOf(entry, flush);
            // missing is the preferred size minus the spanned tracks and the spacing between them.
            // Example: 120 pixels over columns of 30 and 40 with spacing 5 leaves 120 - 75 = 45;
            // if neither column stretches, all 45 go to the last, giving 30 and 85.
            final int missing = (horizontal ? pref.x : pref.y) - extent(sizes, start, span, horizontal ? columnSpacing : rowSpacing);
            if (missing > 0) {
                final int[] inSpan = new int[span];
                for (int i = 0; i < span; i++) {
                    inSpan[i] = start + i;
                }
                distribute(sizes, inSpan, tracks, missing);
            }
        }
        return sizes;
    }

    private static int extent(@NotNull int[] sizes, int start, int span, int spacing) {
        // span - 1 spacings lie between span tracks: columns of 30 and 40 with spacing 5 give 75.
        int extent = spacing * (span - 1);
        for (int i = start; i < start + span; i++) {
            extent += sizes[i];
        }
        return extent;
    }

    /**
     * Adds amount (which may be negative) to the stretching tracks among the given ones: to the
     * STRETCH_ON_RESIZE ones, or if there are none to the STRETCH_IF_REQUIRED ones; if none of them
     * stretches, a positive amount goes to the last. No track gets smaller than 0.
     */
    private static void distribute(@NotNull int[] sizes, @NotNull int[] indices, @NotNull List tracks, int amount) {
        List targets = tracksOf(indices, tracks, StretchMode.STRETCH_ON_RESIZE);
        if (targets.isEmpty()) {
            targets = tracksOf(indices, tracks, StretchMode.STRETCH_IF_REQUIRED);
        }
        if (targets.isEmpty()) {
            // A negative amount with no stretching track is dropped: the tracks keep their
            // preferred sizes and the content is larger than the area.
            if (amount > 0 && indices.length > 0) {
                sizes[indices[indices.length - 1]] += amount;
            }
            return;
        }
        int left = amount;
        // Targets are served from the last: each takes an equal share of what is left, by integer
        // division, so 7 over two tracks gives the last 3 and the first 4.
        for (int n = targets.size(); n > 0; n--) {
            final int index = ((Integer)targets.get(n - 1)).intValue();
            final int share = left / n;
            // Clamping at 0 passes any share a track cannot give up on to the targets before it:
            // -30 over sizes 50 and 10 makes the last 0 (a change of -10) and the first 30 (a
            // change of -20).
            final int newSize = Math.max(0, sizes[index] + share);
            left -= newSize - sizes[index];
            sizes[index] = newSize;
        }
    }

    @NotNull
    private static List tracksOf(@NotNull int[] indices, @NotNull List tracks, @NotNull StretchMode stretch) {
        final List result = new ArrayList();
        for (final int index : indices) {
            if (((LayoutCell)tracks.get(index)).getStretch() == stretch) {
                // Indices come out in ascending order, so the distribute loop starts with the
                // highest.
                result.add(Integer.valueOf(index));
            }
        }
        return result;
    }

    @NotNull
    private static int[] allIndices(int count) {
        // All track indices of one axis, so layoutIn distributes over the whole form.
        final int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            indices[i] = i;
        }
        return indices;
    }

    /**
     * The preferred size of the form, margins included.
     */
    @NotNull
    public Point computeSize() {
        return computeSize(false);
    }

    @NotNull
    private Point computeSize(boolean flush) {
        // Registering comes first even when a preferred size is set, so the tracks exist for later
        // calls.
        registerEntries();
        if (preferredSize != null) {
            // A copy, so the caller cannot change the stored size through the result.
            return new Point(preferredSize.x, preferredSize.y);
        }
        final int[] widths = trackSizes(true, flush);
        final int[] heights = trackSizes(false, flush);
        final int width = marginLeft + marginRight + extent(widths, 0, widths.length, columnSpacing);
        final int height = marginTop + marginBottom + extent(heights, 0, heights.length, rowSpacing);
        // The width hint replaces only the width; the height is always measured.
        return new Point(widthHint >= 0 ? widthHint : width, height);
    }

    /**
     * Called by the layout for the composite's preferred size.
     */
    @NotNull
    Point measure(@NotNull Composite composite, boolean flushCache) {
        // The composite argument is not used: the size is that of this builder's composite, and no
        // width or height hint is taken into account.
        return computeSize(flushCache);
    }

    /**
     * Called by the layout to place the controls in the composite's client area.
     */
    void layoutChildren(@NotNull Composite composite, boolean flushCache) {
        // The client area excludes the composite's trim, so the margins are measured from inside
        // it.
        layoutIn(composite.getClientArea(), flushCache);
    }

    boolean flushCache(@NotNull Control control) {
        if (control.getLayoutData() instanceof GridPosition) {
            gridPositionOf(control).clearCachedSize();
        }
        // Always returns true, whether or not the control had a GridPosition.
        return true;
    }

    private void layoutIn(@NotNull Rectangle area, boolean flush) {
        registerEntries();
        final int[] widths = trackSizes(true, flush);
        final int[] heights = trackSizes(false, flush);
        final int innerWidth = area.width - marginLeft - marginRight;
        final int innerHeight = area.height - marginTop - marginBottom;
        // The difference between the inner area and the preferred extent goes to the tracks: a
        // positive one widens the stretching tracks, a negative one shrinks them, and without any
        // stretching track a positive rest widens the last track.
        distribute(widths, allIndices(widths.length), columns, innerWidth - extent(widths, 0, widths.length, columnSpacing));
        distribute(heights, allIndices(heights.length), rows, innerHeight - extent(heights, 0, heights.length, rowSpacing));
        // Offsets start inside the left and top margins.
        final int[] xs = offsets(widths, area.x + marginLeft, columnSpacing);
        final int[] ys = offsets(heights, area.y + marginTop, rowSpacing);

        for (final Iterator it = entries.iterator(); it.hasNext(); ) {
            final Object entry = it.next();
            if (!isShown(entry)) {
                // Hidden or unpositioned controls are shrunk to zero size at the origin, so they
                // don't keep their previous bounds; disposed ones are left alone.
                if (entry instanceof Control && !((Control)entry).isDisposed()) {
                    ((Control)entry).setBounds(0, 0, 0, 0);
                }
                continue;
            }
            final GridPosition pos = positionOf(entry);
            final int x = xs[pos.getColumn()];
            final int y = ys[pos.getRow()];
            // A cell spanning several tracks includes the spacing between them.
            final int cellWidth = extent(widths, pos.getColumn(), pos.getWidth(), columnSpacing);
            final int cellHeight = extent(heights, pos.getRow(), pos.getHeight(), rowSpacing);
            // Controls are sized by LayoutUtils.position; a nested form gets the part of the cell
            // that cellArea chooses and lays out its own entries there with the same flush.
            if (entry instanceof Control) {
                final Point pref = sizeOf(entry, false);
                // Each fill argument here is grow or fill combined, while the last two arguments
                // pass grow alone.
                LayoutUtils.position((Control)entry, pref.x, pref.y, x, y, cellWidth, cellHeight,
                                     pos.isGrowX() || pos.isFillX(), pos.isGrowY() || pos.isFillY(), pos.isGrowX(), pos.isGrowY());
            } else {
                ((FormBuilder)entry).layoutIn(cellArea(pos, sizeOf(entry, false), x, y, cellWidth, cellHeight), flush);
            }
        }
    }

    /**
     * The part of a cell that a nested form takes, by the same flags as a control.
     */
    @NotNull
    private static Rectangle cellArea(@NotNull GridPosition pos, @NotNull Point pref, int x, int y, int width, int height) {
        final Rectangle area = new Rectangle(x, y, width, height);
        if (!pos.isGrowX()) {
            // Example: a 40-pixel form in a 100-pixel cell, without grow or fill, starts 30 pixels
            // in; with fill it starts at the cell's start. A form larger than the cell is cut to
            // the cell.
            area.width = Math.min(pref.x, width);
            area.x = pos.isFillX() ? x : x + (width - area.width) / 2;
        }
        if (!pos.isGrowY()) {
            area.height = Math.min(pref.y, height);
            area.y = pos.isFillY() ? y : y + (height - area.height) / 2;
        }
        return area;
    }

    @NotNull
    private static int[] offsets(@NotNull int[] sizes, int start, int spacing) {
        final int[] offsets = new int[sizes.length];
        int offset = start;
        for (int i = 0; i < sizes.length; i++) {
            offsets[i] = offset;
            // Each track starts after the previous track plus one spacing: sizes 30 and 40 from 10
            // with spacing 5 give offsets 10 and 45.
            offset += sizes[i] + spacing;
        }
        return offsets;
    }

    // ---------------------------------------------------------------------------------------------
    // Synonyms

    public void add(@NotNull Control control, int row, int column) {
        // The add, addAt, addControl, attach and place... family below only forwards to place; the
        // variants without flags let the control grow on both axes.
        place(control, row, column);
    }

    public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        place(control, row, column, rowSpan, columnSpan);
    }

    /**
     * Adds a label showing the text in the builder's composite.
     */
    public void add(@NotNull String text, int row, int column, int rowSpan, int columnSpan) {
        // Creates a new label on each call, in this builder's composite, and places it with the
        // span given.
        add(LabelFactory.createLabel(text, composite), row, column, rowSpan, columnSpan);
    }

    public void add(@NotNull Control control, int row, int column, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, fillX, growX, fillY, growY);
    }

    public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, rowSpan, columnSpan, fillX, growX, fillY, growY);
    }

    public void add(@NotNull Editor editor, int row, int column) {
        // Editor overloads go through place(Editor...), so a label not yet placed takes the given
        // column and the editor goes two columns further.
        place(editor, row, column);
    }

    public void add(@NotNull Editor editor, int row, int column, int rowSpan, int columnSpan) {
        place(editor, row, column, rowSpan, columnSpan);
    }

    public void add(@NotNull FormBuilder form, int row, int column, int rowSpan, int columnSpan) {
        place(form, row, column, rowSpan, columnSpan);
    }

    public void add(@NotNull FormBuilder form, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(form, row, column, rowSpan, columnSpan, fillX, growX, fillY, growY);
    }

    public void addAligned(@NotNull Control control, int row, int column, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, fillX, growX, fillY, growY);
    }

    public void addAt(@NotNull Control control, int row, int column) {
        place(control, row, column);
    }

    public void addControl(@NotNull Control control, int row, int column) {
        place(control, row, column);
    }

    public void addControl(@NotNull Control control, int row, int column, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, fillX, growX, fillY, growY);
    }

    public void addControl(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, rowSpan, columnSpan, fillX, growX, fillY, growY);
    }

    public void addControl(@NotNull Editor editor, int row, int column) {
        place(editor, row, column);
    }

    public void addControlSpan(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        place(control, row, column, rowSpan, columnSpan);
    }

    public void addControlSpan(@NotNull Editor editor, int row, int column, int rowSpan, int columnSpan) {
        place(editor, row, column, rowSpan, columnSpan);
    }

    public void addField(@NotNull Editor editor, int row, int column) {
        place(editor, row, column);
    }

    public void addRow(@NotNull Control control, int row, int column, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, fillX, growX, fillY, growY);
    }

    public void addSpanned(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        place(control, row, column, rowSpan, columnSpan);
    }

    public void addSpanned(@NotNull Editor editor, int row, int column, int rowSpan, int columnSpan) {
        place(editor, row, column, rowSpan, columnSpan);
    }

    public void addSpanned(@NotNull FormBuilder form, int row, int column, int rowSpan, int columnSpan) {
        place(form, row, column, rowSpan, columnSpan);
    }

    public void addSpannedAligned(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, rowSpan, columnSpan, fillX, growX, fillY, growY);
    }

    public void addSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        place(control, row, column, rowSpan, columnSpan);
    }

    public void addSpanning(@NotNull Editor editor, int row, int column, int rowSpan, int columnSpan) {
        place(editor, row, column, rowSpan, columnSpan);
    }

    public void addWithFlags(@NotNull FormBuilder form, int row, int column, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(form, row, column, fillX, growX, fillY, growY);
    }

    public void attach(@NotNull Control control, int row, int column) {
        place(control, row, column);
    }

    public void attach(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        place(control, row, column, rowSpan, columnSpan);
    }

    public void attach(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, rowSpan, columnSpan, fillX, growX, fillY, growY);
    }

    public void placeAt(@NotNull Editor editor, int row, int column) {
        place(editor, row, column);
    }

    public void placeExact(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, rowSpan, columnSpan, fillX, growX, fillY, growY);
    }

    public void placeGrow(@NotNull Control control, int row, int column, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, fillX, growX, fillY, growY);
    }

    public void placeSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        place(control, row, column, rowSpan, columnSpan);
    }

    public void placeSpanning(@NotNull Editor editor, int row, int column, int rowSpan, int columnSpan) {
        place(editor, row, column, rowSpan, columnSpan);
    }

    public void placeSpanning(@NotNull FormBuilder form, int row, int column, int rowSpan, int columnSpan) {
        place(form, row, column, rowSpan, columnSpan);
    }

    public int addBorder() {
        // The track adders below forward to the basic adders, and what they add follows only the
        // method they call: addBorder, like addCell, adds a preferred-size track on the current
        // axis.
        return addCell();
    }

    public int addButtonColumn() {
        return addColumn();
    }

    public int addColumnGap() {
        return addGapColumn();
    }

    public int addComponentColumn() {
        return addColumn();
    }

    public int addComponentRow() {
        return addRow();
    }

    public int addDefaultColumn() {
        return addColumn();
    }

    public int addDefaultGapColumn() {
        return addGapColumn();
    }

    public int addDefaultRow() {
        return addRow();
    }

    public int addDefaultSize() {
        return addCell();
    }

    public int addEnd() {
        return addFill();
    }

    public int addFieldColumn() {
        return addColumn();
    }

    public int addFillSize() {
        return addFill();
    }

    public int addFiller() {
        return addFill();
    }

    public int addFillingColumn() {
        return addFillColumn();
    }

    public int addFillingRow() {
        return addFillRow();
    }

    public int addGappedRow() {
        return addGapRow();
    }

    public int addGrowColumn() {
        return addFillColumn();
    }

    public int addGrowSize() {
        return addFill();
    }

    public int addGrowingColumn() {
        return addFillColumn();
    }

    public int addGrowingRow() {
        return addFillRow();
    }

    public int addHeader() {
        return addRow();
    }

    public int addHorizontalGap() {
        return addGapColumn();
    }

    public int addLabelColumn() {
        return addColumn();
    }

    public int addLabelGap() {
        return addGapColumn();
    }

    public int addLabelGapColumn() {
        return addGapColumn();
    }

    public int addLargeRowGap() {
        return addLargeGapRow();
    }

    public int addNarrowGapColumn() {
        return addSmallGapColumn();
    }

    public int addPadding() {
        return addGap();
    }

    public int addPrefColumn() {
        return addColumn();
    }

    public int addPrefRow() {
        return addRow();
    }

    public int addPreferredColumn() {
        return addColumn();
    }

    public int addPreferredRow() {
        return addRow();
    }

    public int addPreferredSize() {
        return addCell();
    }

    public int addRelatedGapColumn() {
        return addGapColumn();
    }

    public int addRowGap() {
        return addGapRow();
    }

    public int addRowWithGap() {
        return addGapRow();
    }

    public int addSectionGap() {
        return addLargeGapRow();
    }

    public int addSeparator() {
        return addGap();
    }

    public int addSmallRowGap() {
        return addSmallGapRow();
    }

    public int addSmallSpacing() {
        return addSmallGap();
    }

    public int addSpace() {
        return addGap();
    }

    public int addSpace(int size) {
        return addGap(size);
    }

    public int addSpacer() {
        return addGap();
    }

    public int addSpacing() {
        return addGap();
    }

    public int addStretch() {
        return addFill();
    }

    public int addTopMargin() {
        // Adds a scaled gap row; the margins are not changed.
        return addGapRow();
    }

    public int addTopSpacing() {
        return addGapRow();
    }

    public int addTrailingColumn() {
        return addColumn();
    }

    public int addUnrelatedGapColumn() {
        return addWideGapColumn();
    }

    public int addVerticalGap() {
        return addGapRow();
    }

    public int addWideColumnGap() {
        return addWideGapColumn();
    }

    public int addWideGap() {
        return addLargeGap();
    }

    public int addWideGapRow() {
        return addLargeGapRow();
    }

    public int addWideRowGap() {
        return addLargeGapRow();
    }

    public int adjustForMac() {
        // A small gap on the current axis, on every platform.
        return addSmallGap();
    }

    public int alignLeft() {
        // Adds a preferred-size track; the alignment of controls is not changed.
        return addCell();
    }

    public int alignTop() {
        return addCell();
    }

    public int begin() {
        // The instance begin adds a track, while the static begin(Composite) creates a builder.
        return addCell();
    }

    public int beginCells() {
        return addRow();
    }

    public int beginColumns() {
        return addColumn();
    }

    public int beginForm() {
        return addCell();
    }

    public int beginGrid() {
        return addCell();
    }

    public int beginGroup() {
        return addCell();
    }

    public int beginLayout() {
        return addCell();
    }

    public int beginRow() {
        return addRow();
    }

    public int beginRows() {
        return addRow();
    }

    public int beginSection() {
        return addRow();
    }

    public int buttonColumn() {
        return addColumn();
    }

    public int buttonSpan() {
        // Adds a gap column; nothing is spanned.
        return addGapColumn();
    }

    public int column() {
        // Adds a preferred-size row and returns its index; the current axis becomes the rows.
        return addRow();
    }

    public int columns() {
        return addColumn();
    }

    public int continueRow() {
        return addRow();
    }

    public int enableGrid() {
        return addCell();
    }

    public int enableSpanning() {
        return addCell();
    }

    public int endCells() {
        // Adds a scaled gap row of GAP height.
        return addGapRow();
    }

    public int endControl() {
        return addGap();
    }

    public int endGroup() {
        return addGap();
    }

    public int endLine() {
        return addGapRow();
    }

    public int endRow() {
        return addGapRow();
    }

    public int endRows() {
        return addGapRow();
    }

    public int endSection() {
        // A gap on the current axis, which is a row only after a row was added last.
        return addGap();
    }

    public int expandAll() {
        return addFill();
    }

    public int expandHeight() {
        return addFillRow();
    }

    public int expandHorizontal() {
        return addFillColumn();
    }

    public int expandVertical() {
        return addFillRow();
    }

    public int fieldColumn() {
        return addColumn();
    }

    public int fill() {
        return addFill();
    }

    public int fillAll() {
        return addFill();
    }

    public int fillColumn() {
        return addFillColumn();
    }

    public int fillColumns() {
        return addFillColumn();
    }

    public int fillHeight() {
        return addFillRow();
    }

    public int fillHorizontal() {
        // Adds a preferred-size row, which does not stretch.
        return addRow();
    }

    public int fillRight() {
        return addFillColumn();
    }

    public int fillRow() {
        return addFillRow();
    }

    public int fillRows() {
        return addFillRow();
    }

    public int fillSpace() {
        return addFill();
    }

    public int fillVertical() {
        return addFillRow();
    }

    public int fillWidth() {
        return addFillColumn();
    }

    public int filler() {
        return addFill();
    }

    public int finishColumn() {
        return addColumn();
    }

    public int finishRow() {
        return addRow();
    }

    public int finishRowWithButton() {
        return addRow();
    }

    public int footer() {
        return addRow();
    }

    public int gap() {
        return addGap();
    }

    public int getCenterAlignment() {
        // Adds a column on each call, so two calls return two different indices.
        return addColumn();
    }

    public int getCurrent() {
        // Adds a new row on each call instead of returning an existing index; getCurrentRow
        // returns the last one without adding.
        return addRow();
    }

    public int getFillAlignment() {
        return addFillRow();
    }

    public int getLabelAlignment() {
        return addRow();
    }

    public int getLeft() {
        // Adds a stretching row, while getRight adds a preferred-size one.
        return addFillRow();
    }

    public int getRight() {
        return addRow();
    }

    public int grab() {
        return addFill();
    }

    public int grabExcess() {
        return addFill();
    }

    public int grow() {
        return addFill();
    }

    public int growColumn() {
        return addFillColumn();
    }

    public int growRow() {
        return addFillRow();
    }

    public int header() {
        return addRow();
    }

    public int horizontalFill() {
        return addFillColumn();
    }

    public int indent() {
        return addIndentColumn();
    }

    public int initGrid() {
        return addCell();
    }

    public int labelColumn() {
        return addColumn();
    }

    public int leftEdge() {
        return addRow();
    }

    public int newColumn() {
        return addColumn();
    }

    public int newGroup() {
        return addCell();
    }

    public int newLine() {
        return addRow();
    }

    public int newRow() {
        return addRow();
    }

    public int newSection() {
        return addRow();
    }

    public int nextCell() {
        // Adds a row, so the current axis becomes the rows.
        return addRow();
    }

    public int nextColumn() {
        return addColumn();
    }

    public int nextIndex() {
        // Adds a new preferred-size column and returns its index.
        return addColumn();
    }

    public int nextLine() {
        return addRow();
    }

    public int nextRow() {
        return addRow();
    }

    public int nextSection() {
        return addRow();
    }

    public int noGrab() {
        return addCell();
    }

    public int padRight() {
        return addGapColumn();
    }

    public int padRows() {
        return addGapRow();
    }

    public int preferred() {
        return addCell();
    }

    public int reserveSpace() {
        return addCell();
    }

    public int rightEdge() {
        return addRow();
    }

    public int row() {
        return addRow();
    }

    public int section() {
        return addRow();
    }

    public int separator() {
        return addGap();
    }

    public int setAlign() {
        return addCell();
    }

    public int setAutoFit() {
        return addCell();
    }

    public int setAutoSize() {
        return addCell();
    }

    public int setColumns() {
        return addCell();
    }

    public int setFill() {
        return addFill();
    }

    public int setFillColumns() {
        return addFillColumn();
    }

    public int setIndent() {
        return addIndentColumn();
    }

    public int setupLayout() {
        return addCell();
    }

    public int skip() {
        return addGap();
    }

    public int skipColumn() {
        // An empty preferred-size column is 0 pixels wide but still adds one more column spacing
        // between its neighbours.
        return addColumn();
    }

    public int skipRow() {
        return addGapRow();
    }

    public int space() {
        return addGap();
    }

    public int spaceBelow() {
        return addGapRow();
    }

    public int spacer() {
        return addGap();
    }

    public int spacing() {
        return addGap();
    }

    public int spanAll() {
        // Adds a fill track on the current axis; nothing is spanned.
        return addFill();
    }

    public int spanRow() {
        return addFill();
    }

    public int startColumn() {
        return addColumn();
    }

    public int startGrid() {
        return addCell();
    }

    public int startGroup() {
        return addCell();
    }

    public int startLayout() {
        return addCell();
    }

    public int startNewRow() {
        return addRow();
    }

    public int startRow() {
        return addRow();
    }

    public int startSection() {
        return addRow();
    }

    public int stretch() {
        return addFill();
    }

    public int useGrid() {
        return addCell();
    }

    public int verticalFill() {
        return addFillRow();
    }

    public int wrap() {
        // The instance wrap adds a track; the static wrap(LabeledEditor) builds a nested form.
        return addCell();
    }

    public int addColumnGap(int size) {
        // Unscaled pixels, as with addFixedColumn.
        return addFixedColumn(size);
    }

    public int addGapColumn(int size) {
        return addFixedColumn(size);
    }

    public int addRow(int size) {
        return addFixedRow(size);
    }

    public int addRowGap(int size) {
        return addFixedRow(size);
    }

    public int addSpacing(int size) {
        return addGap(size);
    }

    public int indent(int size) {
        // A gap of the given unscaled size on the current axis, which is not always a column.
        return addGap(size);
    }

    public int setColumnWidth(int size) {
        return addFixedColumn(size);
    }

    public int setHeight(int size) {
        return addFixedRow(size);
    }

    public int setWidth(int size) {
        return addFixedColumn(size);
    }

    public int add(int size, @Nullable ControlGroupList group) {
        // The grouped adders that name no axis use the current axis; those that name rows or
        // columns use that axis.
        return addGroup(size, group);
    }

    public int addColumnGroups(int size, @Nullable ControlGroupList group) {
        return addColumn(size, group);
    }

    public int addGroupRow(int size, @Nullable ControlGroupList group) {
        return addRow(size, group);
    }

    public int addGroupRows(int size, @Nullable ControlGroupList group) {
        return addRow(size, group);
    }

    public int addGroupedColumn(int size, @Nullable ControlGroupList group) {
        return addColumn(size, group);
    }

    public int addGroupedRow(int size, @Nullable ControlGroupList group) {
        return addRow(size, group);
    }

    public int addGroups(int size, @Nullable ControlGroupList group) {
        return addGroup(size, group);
    }

    public int addLabelGroup(int size, @Nullable ControlGroupList group) {
        // A grouped row: size is the minimum height, raised to that of the tallest control in any
        // row of the group.
        return addRow(size, group);
    }

    public int addSizedRow(int size, @Nullable ControlGroupList group) {
        return addRow(size, group);
    }

    public int beginGroup(int size, @Nullable ControlGroupList group) {
        return addGroup(size, group);
    }

    public int beginRowGroup(int size, @Nullable ControlGroupList group) {
        return addRow(size, group);
    }

    public int fill(int size, @Nullable ControlGroupList group) {
        return addGroup(size, group);
    }

    public int groupColumn(int size, @Nullable ControlGroupList group) {
        return addColumn(size, group);
    }

    public int section(int size, @Nullable ControlGroupList group) {
        return addGroup(size, group);
    }

    public int setColumnGroup(int size, @Nullable ControlGroupList group) {
        return addColumn(size, group);
    }

    public int setGroups(int size, @Nullable ControlGroupList group) {
        return addGroup(size, group);
    }

    public int setLayout(int size, @Nullable ControlGroupList group) {
        // Adds a grouped track; the composite's SWT layout is not touched.
        return addGroup(size, group);
    }

    public int startGroup(int size, @Nullable ControlGroupList group) {
        return addGroup(size, group);
    }

    public void addMargins() {
        // The margin synonyms apply the scaled default, MARGIN times the dpi factor, to all four
        // sides; spacing stays as it was.
        setMargins();
    }

    public void applyDefaults() {
        setMargins();
    }

    public void clearMargins() {
        noMargins();
    }

    public void clearSpacing() {
        noSpacing();
    }

    public void defaults() {
        setMargins();
    }

    public void done() {
        // Lays the composite out again at its current size; the tracks and entries stay, so the
        // builder can still be changed afterwards.
        relayout();
    }

    public void end() {
        relayout();
    }

    public void endGrid() {
        relayout();
    }

    public void finish() {
        relayout();
    }

    public void finishLayout() {
        relayout();
    }

    public void margin() {
        setMargins();
    }

    public void margins() {
        setMargins();
    }

    public void marginsOff() {
        noMargins();
    }

    public void noBorder() {
        noMargins();
    }

    public void pack() {
        // Only lays out: the composite is not resized to its preferred size.
        relayout();
    }

    public void resetLayout() {
        reset();
    }

    public void setDefaults() {
        setMargins();
    }

    public void setDialogMargins() {
        setMargins();
    }

    public void setNoMargins() {
        noMargins();
    }

    public void setNoSpacing() {
        noSpacing();
    }

    public void tight() {
        // Margins and spacing both become 0, so neighbouring controls touch unless gap tracks
        // separate them.
        noMargins();
        noSpacing();
    }

    public void useDefaults() {
        setMargins();
    }

    public void withMargins() {
        setMargins();
    }

    public void margin(int value) {
        setMargin(value);
    }

    public int columnIndex() {
        // Adds a track on the current axis, like currentColumn: after addRow the new track is a
        // row.
        return currentColumn();
    }

    /**
     * Adds a preferred-size track on the current axis and returns its index: the callers place the
     * next control in it.
     */
    public int currentColumn() {
        return addCell();
    }

    /**
     * Adds a preferred-size row and returns its index: the callers place the next control in it.
     */
    public int currentRow() {
        return addRow();
    }

    public int getColumn() {
        // Adds a track on each call instead of returning an existing column; getCurrentColumn
        // returns the last one.
        return currentColumn();
    }

    public int getCurrentColumn() {
        // Returns the last column index without adding one; -1 before any column exists.
        return getLastColumnIndex();
    }

    public int getCurrentRow() {
        return getLastRowIndex();
    }

    public int getLastRow() {
        return getLastRowIndex();
    }

    public int lastRow() {
        return getLastRowIndex();
    }

    /**
     * Adds a row that takes the extra height and returns its index.
     */
    public int rowIndex() {
        return addFillRow();
    }

    public void attach(@NotNull FormBuilder form, int row, int column) {
        place(form, row, column);
    }

    public void attach(@NotNull Editor editor, int row, int column) {
        place(editor, row, column);
    }

    public void addCell(@NotNull Control control, int row, int column) {
        // Places a control; unlike addCell() without arguments, it adds no track.
        place(control, row, column);
    }

    public void addControl(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        place(control, row, column, rowSpan, columnSpan);
    }

    public void placeFully(@NotNull Control control, int row, int column, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, fillX, growX, fillY, growY);
    }

    public void addWithFlags(@NotNull Control control, int row, int column, boolean fillX, boolean growX, boolean fillY, boolean growY) {
        place(control, row, column, fillX, growX, fillY, growY);
    }

    /**
     * Adds count preferred-size columns.
     */
    public void setColumns(int count) {
        // A count of 0 or less adds nothing and leaves the current axis as it was.
        for (int i = 0; i < count; i++) {
            addColumn();
        }
    }

    public static void fill(@NotNull LabeledEditor field) {
        // The static single-field helpers below all call layoutField, so each installs a new
        // builder on the field's parent.
        layoutField(field);
    }

    public static void register(@NotNull LabeledEditor field) {
        layoutField(field);
    }

    public static void attach(@NotNull LabeledEditor field) {
        layoutField(field);
    }

    public static void growHorizontally(@NotNull LabeledEditor field) {
        layoutField(field);
    }

    public static void layoutSingle(@NotNull LabeledEditor field) {
        layoutField(field);
    }

    public static void layoutSingleField(@NotNull LabeledEditor field) {
        layoutField(field);
    }

    public static void layoutFill(@NotNull Control control) {
        fillControl(control);
    }

    /**
     * Lays out a file editor alone in its composite: its label, the path text taking the remaining
     * width, then the browse button.
     */
    public static void layout(@NotNull AbstractFileEditor editor) {
        final FormBuilder builder = new FormBuilder(editor.getTextControl().getParent());
        final int row = builder.addRow();
        // Columns in order: label 0, gap 1, path text 2 taking the spare width, gap 3, browse
        // button 4; the label and the button keep their preferred sizes, centred in their cells.
        builder.place(editor.getLabel(), row, builder.addColumn(), false, false, false, false);
        builder.addGapColumn();
        builder.place(editor.getTextControl(), row, builder.addFillColumn());
        builder.addGapColumn();
        builder.place(editor.getBrowseButton(), row, builder.addColumn(), false, false, false, false);
    }

    public static void layoutEditor(@NotNull AbstractFileEditor editor) {
        layout(editor);
    }

    public static void markRequired(@NotNull AbstractFileEditor editor) {
        // Only calls layout(editor); nothing else is done.
        layout(editor);
    }
}
