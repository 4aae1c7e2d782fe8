/*
 * Gives a table column whose cell content comes from fillValue, which each subclass supplies, and
 * derives the column's name, plain text, sorting and tooltips from it. getText and updateItem run
 * fillValue into a fresh RichTextBuilder and keep only its text. fillValueHighlighted instead
 * writes into the caller's builder, and for rows the attached table reports as pinned it first
 * changes that builder's foreground. The column is bound to at most one RevisionTable between
 * addListener and removeListener, and mouse events and tooltip queries go to a TooltipSupport made
 * for this column.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.CellRenderer;
import com.miratra.app.gui.ColorSpec;
import com.miratra.app.gui.ColorValue;
import com.miratra.app.gui.ColumnSpec;
import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.RowComparator;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.TableHandler;
import com.miratra.app.gui.TooltipHandler;
import com.miratra.app.gui.TooltipSupport;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractLabelProvider implements ColumnSpec, CellRenderer, TableHandler, RowComparator {
	@NotNull
	private final String name;
	@NotNull
	private final TooltipSupport tooltipSupport;

	@Nullable
	private RevisionTable table;

	protected AbstractLabelProvider(@NotNull String name) {
		this.name = name;

		tooltipSupport = new TooltipSupport(this);
	}

	@NotNull
	@Override
	public String getText(@NotNull Object obj) {
		final RichTextBuilder rtb = new RichTextBuilder();
		fillValue(obj, rtb);
		return rtb.getText();
	}

	@Override
	public void drawCell(@NotNull Object obj, int fontHeight, @NotNull ActionBuilder rt) {
	}

	@NotNull
	@Override
	public final String getName() {
		return name;
	}

	@Override
	public void addListener(@NotNull RevisionTable parent) {
		// Only one table at a time is allowed, so attaching again without removeListener first
		// fails this check.
		Log2.assertTrue(table == null);
		table = parent;
	}

	@Override
	public void removeListener(@NotNull RevisionTable parent) {
		Log2.assertTrue(table == parent);
		table = null;
		// Clears the tooltip state gathered while the column was attached.
		tooltipSupport.reset();
	}

	protected abstract void fillValue(@NotNull Object obj, @NotNull ActionBuilder rt);

	@Override
	public boolean isRightAligned() {
		return false;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@NotNull
	@Override
	public final String toString() {
		return name;
	}

	@NotNull
	@Override
	public final RowComparator getComparator() {
		// The column sorts rows through its own compare method.
		return this;
	}

	@Nullable
	public final String getTooltip(@NotNull Object obj, @NotNull Point where) {
		return tooltipSupport.getTooltip(obj, where);
	}

	@Override
	public final void updateItem(@NotNull TableItem item, int rowIndex, @NotNull Object obj) {
		// The cell shows the column's plain text for the row.
		item.setText(rowIndex, StringUtils.nullToEmpty(getText(obj)));
	}

	@Override
	public final void onMouseDown(@NotNull Event e, @NotNull Object obj) {
		tooltipSupport.onMouseDown(e, obj);
	}

	@Override
	public final void onMouseUp(@NotNull Event e, @NotNull Object obj) {
		tooltipSupport.onMouseUp(e, obj);
	}

	@Override
	public final void fillValueHighlighted(@NotNull Object obj, boolean isSelected, @NotNull ActionBuilder rt) {
		ActionBuilder rtDelegate = rt;

		if (table != null) {
			if (table.isPinned(obj)) {
				// For a pinned row, the caller's builder gets the table's system background colour
				// as its foreground before fillValue runs. fillValue then writes through a wrapper
				// that forwards to that same builder.
				rtDelegate = new DelegatingValueSink(rt);

				rt.setForeground(new ColorSpec(ColorValue.fromColor(table.getSystemBackground())));
			}
		}

		fillValue(obj, rtDelegate);
	}

	@Nullable
	@Override
	public Sprite getSprite(@NotNull Object obj) {
		return null;
	}

	public void setTooltipHandler(@NotNull TooltipHandler tooltipSource) {
		tooltipSupport.setTooltipHandler(tooltipSource);
	}

	@Override
	public Object tooltipFor(@NotNull Object obj, @NotNull Point where) {
		return getTooltip(obj, where);
	}
}
