/*
 * Measures each tree node's sprite and rich text with one shared TextLayout, caching a width and
 * hyperlink rectangles per node, either as one span or as one cell per column. The public relayout
 * and clear methods update the two caches and, when they change something, end in
 * recomputeColumns, which derives the column widths and shifts freshly measured hyperlinks into
 * place once. Depth indentation comes from a static table that calibrateTree fills from a
 * throwaway Tree. FilteredRows reads the widths, depth offsets and TextLayout to paint, and
 * hyperlinkAt maps a point back to a link's URL.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.miratra.app.gui.RichTextBuilder;
import com.miratra.app.gui.Sprite;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Caches the layout of view items (text widths and hyperlink bounds) and computes the column widths.
 * <p/>
 * Items accepted by the row filter are laid out as a single span across all columns, all other items get one
 * layout per column.
 */
final class RowLayoutModel {
	/**
	 * Set once calibrateTree has filled measuredWidths, so later instances skip the temporary
	 * tree.
	 */
	private static boolean calibrated;
	/**
	 * Maps tree depth (0 to 9) to the measured x of an item at that depth; static, so all
	 * instances share one table.
	 */
	private static final TreeMap measuredWidths = new TreeMap();

	private final FilteredTable view;
	private final List columns;
	private final AbstractNodeFilterBase provider;
	private final RowFilter policy;
	/**
	 * One width per column, sized at construction and rewritten in place by recomputeColumns;
	 * getColumnWidths hands out copies.
	 */
	private final int[] columnWidths;
	/**
	 * Node to a List of CellLayout, one per column, for nodes the policy rejects.
	 */
	private final Map rowLayouts;
	/**
	 * Node to a single row-wide CellLayout, for nodes the policy accepts.
	 */
	private final Map spanLayouts;
	/**
	 * Reused for every measurement; measureAndCollect clears it before rendering.
	 */
	private final RichTextBuilder textBuilder;
	/**
	 * Shared TextLayout: each measurement overwrites its text and styles, and FilteredRows draws
	 * with it too, so its content is valid only right after setText.
	 */
	final TextLayout layout;

	/**
	 * Needs a live control: it reads the control's orientation bits, creates the TextLayout on its
	 * display, ties the layout's disposal to the control, and calibrates depth offsets against its
	 * shell. Caches start empty, so widths stay zero until reset or a relayout runs.
	 */
	public RowLayoutModel(FilteredTable view, List columns, AbstractNodeFilterBase provider, RowFilter policy) {
		if (view == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (columns == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (provider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		if (policy == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		this.rowLayouts = new HashMap();
		this.spanLayouts = new HashMap();
		
		this.view = view;
		this.columns = columns;
		this.provider = provider;
		this.policy = policy;
		this.columnWidths = new int[columns.size()];
		this.textBuilder = new RichTextBuilder();

		// Only the right-to-left and left-to-right style bits are kept and passed to the
		// TextLayout.
		int textOrientation = view.getControl().getStyle() & (SWT.RIGHT_TO_LEFT | SWT.LEFT_TO_RIGHT);

		this.layout = new TextLayout(view.getControl().getDisplay());
		this.layout.setOrientation(textOrientation);
		// Without this listener the TextLayout, an operating-system resource in SWT, would outlive
		// the control.
		view.getControl().addListener(SWT.Dispose, new LayoutDisposer(this));

		calibrateTree(view.getControl().getShell());
	}

	// Clears all cached layouts and lays out all nodes of the view again.
	public void reset() {
		this.rowLayouts.clear();
		this.spanLayouts.clear();
		// Passing true makes layoutItems recompute the column widths once, after all nodes are
		// measured.
		this.layoutItems(this.view.getNodes(), true);
	}

	/**
	 * Applies a batch of tree changes in a fixed order: lay out added nodes, drop changed and
	 * removed ones, re-measure moved ones, then recompute widths once for the whole batch.
	 */
	public void apply(PendingNodeChanges pendingChanges) {
		if (pendingChanges == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		
		// An added node qualifies if its parent was already laid out or qualified earlier in this
		// loop, and the parent is expanded; so a new subtree is laid out only when addedItems
		// lists parents first. Each added node needs a non-null parent, because hasLayout rejects
		// null.
		Set p = new LinkedHashSet();
		for (Iterator it = pendingChanges.addedItems.iterator(); it.hasNext();) {
			TreeNode2 n = (TreeNode2) it.next();
			boolean parent = (p.contains(n.getParent()) || this.hasLayout(n.getParent()));
			if (parent && this.view.isExpanded(n.getParent())) {
				p.add(n);
			}
		}
		// false defers the width recompute to the end of apply.
		this.layoutItems(p, false);

		// Changed nodes lose their own and their descendants' layouts and are not measured again
		// here; they stay uncached until a relayout call.
		for (Iterator it = pendingChanges.changedItems.iterator(); it.hasNext();) {
			TreeNode2 n = (TreeNode2) it.next();
			this.clearLayouts(n.getDescendants(), false);
			this.clearLayouts(Collections.singleton(n), false);
		}
		
		for (Iterator it = pendingChanges.removedItems.iterator(); it.hasNext();) {
			TreeNode2 n = (TreeNode2) it.next();
			// The node's and its children's layouts are dropped here.
			this.clearLayouts(n.getDescendants(), false);
			this.clearLayouts(Collections.singleton(n), false);
		}

		// Moved nodes that had a layout are cleared and measured again; moved nodes without one
		// stay uncached.
		List d = new ArrayList(pendingChanges.movedItems.size());
		for (Iterator it = pendingChanges.movedItems.iterator(); it.hasNext();) {
			TreeNode2 n = (TreeNode2) it.next();
			if (this.hasLayout(n)) {
				d.add(n);
			}
		}
		this.clearLayouts(d, false);
		this.layoutItems(d, false);

		// This single recompute also shifts the hyperlinks of every node laid out above.
		this.recomputeColumns();
	}

	// Lays out the children of the given node together with their descendants and recomputes the column widths.
	public void relayoutSubtree(TreeNode2 item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		
		// A LinkedHashSet drops nodes reached both through getDescendants and through
		// view.getChildren, so each is measured once, in first-seen order.
		LinkedHashSet nodes = new LinkedHashSet();
		List items = item.getChildren();
		for (Iterator it = items.iterator(); it.hasNext();) {
			TreeNode2 n = (TreeNode2) it.next();
			nodes.add(n);
			nodes.addAll(n.getDescendants());
		}
		
		List result = view.getChildren(item, false);
		nodes.addAll(result);

		this.layoutItems(nodes, true);
	}

	// For the specified node, relayout all its children.
	public void relayoutChildren(TreeNode2 item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// An empty child list returns before layoutItems, leaving the column widths as they are.
		List list = this.view.getChildren(item, false);
		if (list.isEmpty()) return;
		this.layoutItems(list, true);
	}

	public void relayoutItem(TreeNode2 item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The item is laid out only while its parent has a cached layout and is expanded; the
		// parent must not be null, because hasLayout rejects null.
		TreeNode2 parent = item.getParent();
		if (!this.hasLayout(parent) || !this.view.isExpanded(parent)) {
			return;
		}
		this.layoutItems(Collections.singletonList(item), true);
	}

	public void clearSubtree(TreeNode2 item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The item is appended to its descendants so one clearLayouts call drops the whole subtree
		// and recomputes the widths once.
		List list = item.getDescendants();
		list.add(item);
		this.clearLayouts(list, true);
	}

	public void clearChildren(TreeNode2 item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Only descendants are dropped; the item keeps its own layout.
		this.clearLayouts(item.getDescendants(), true);
	}

	public void removeItem(TreeNode2 item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Items never laid out are ignored, so this adds no layout for a node that had none.
		if (!this.hasLayout(item)) {
			return;
		}
		// The cached entry is removed from whichever map holds it, and the item is measured again,
		// which also recomputes the widths.
		if (this.rowLayouts.remove(item) != null || this.spanLayouts.remove(item) != null) {
			this.layoutItems(Collections.singletonList(item), true);
		}
	}

	/**
	 * Returns a copy, so callers such as FilteredRows cannot alter the cached widths.
	 */
	int[] getColumnWidths() {
		final int[] copy = new int[this.columnWidths.length];
		System.arraycopy(this.columnWidths, 0, copy, 0, this.columnWidths.length);
		if (copy == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return copy;
	}

	// Returns the width of the given item, without its depth offset; used when the item is measured.
	int getOffset(TreeNode2 item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		
		// An accepted item with a span returns the span's width less the depth offset: a span of
		// 300 at offset 40 gives 260.
		final int depthOffset = this.getDepthOffset(item);
		if (this.policy.accepts(item)) {
			final CellLayout span = (CellLayout)this.spanLayouts.get(item);
			if (span != null) {
				return span.height - depthOffset;
			}
		} else {
			boolean filterable;
			final List layouts = (List)this.rowLayouts.get(item);
			// For other items, when the last column is not filterable, the result is the full
			// width of every column but the last, plus the last cell's own width, less the depth
			// offset: widths [120, 80, 60], offset 20 and last cell 50 give 120 − 20 + 80 + 50 =
			// 230.
			filterable = ((NodeFilter) CollectionUtils.last(this.columns)).isFilterable();
			if (layouts != null && !filterable) {
				int offset = 0;
				for (int i = 0; i < this.columnWidths.length - 1; i++) {
					if (i == 0) {
						offset -= depthOffset;
					}
					offset += this.columnWidths[i];
				}
				return offset + ((CellLayout) CollectionUtils.last(layouts)).height;
			}
		}
		
		// Otherwise, including items with no cached layout, the sum of all column widths less the
		// depth offset is returned.
		int total = 0;
		final int[] columnWidths = this.columnWidths;
		for (final int width : columnWidths) {
			total += width;
		}
		return total - depthOffset;
	}

	// Returns the x offset of a tree item at the given item's depth. Depths that were not measured are
	// interpolated linearly from the measured offsets. Root's children have zero offset.
	int getDepthOffset(TreeNode2 item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		
		final int depth = item.getDepth();
		Log2.assertTrue(depth >= 0);
		// Until calibration has recorded something, every depth gets 0.
		if (measuredWidths.isEmpty()) {
			return 0;
		}
		final Integer offset = (Integer)measuredWidths.get(depth);
		if (offset != null) {
			return offset;
		}
		// Depths past the last measured one are extrapolated along the line from the first entry
		// to the last: 20 at depth 0 and 200 at depth 9 give (200 − 20) / 9 × 12 + 20 = 260 for
		// depth 12.
		final int min = (Integer) measuredWidths.firstEntry().getValue();
		final Map.Entry last = measuredWidths.lastEntry();
		return (int)Math.round(((Integer) last.getValue() - min) / (double)(Integer) last.getKey() * depth + min);
	}

	/**
	 * Hands FilteredRows the same TextLayout used for measuring, so both share one object.
	 */
	TextLayout getLayout() {
		final TextLayout layout = this.layout;
		if (layout == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return layout;
	}

	/**
	 * Returns the URL of the first hyperlink whose rectangle contains the point, or null when
	 * there is no row, no cached layout or no link there.
	 */
	String hyperlinkAt(Point point) {
		if (point == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		final AuthnResult pair = this.view.getNodeAt(point);
		if (pair == null) {
			return null;
		}
		final TreeNode2 item = (TreeNode2) pair.getFirst();
		// Link rectangles hold x already shifted by depth and column offsets but y relative to the
		// row, so only y is converted, using the row bounds from getNodeAt.
		final int pointY = point.y - ((Rectangle) pair.getSecond()).y;
		if (this.policy.accepts(item)) {
			final CellLayout span = (CellLayout)this.spanLayouts.get(item);
			if (span == null) return null;
			for (final Hyperlink s : (List<Hyperlink>)span.spans) {
				if (s.bounds.contains(point.x, pointY)) return s.url;
			}
		} else {
            // Every cell's links are checked in column order.
            final List<CellLayout> layouts = (List<CellLayout>) this.rowLayouts.get(item);
            if (layouts != null) {
                for (final CellLayout layout : layouts) {
                    for( final Hyperlink hyperlink : (List<Hyperlink>) layout.spans ) {
                        if( hyperlink.bounds.contains(point.x, pointY) ) {
                            return hyperlink.url;
                        }
                    }
                }
            }
        }
		return null;
	}

	/**
	 * Applies layout (span bounds) to every given item.
	 * <p/>
	 * Iterates through all given nodes and fills spans info.
	 *
	 * @param iterable  items to layout
	 * @param recompute true if cached column widths are recomputed.
	 */
	
	private void layoutItems(Iterable iterable, boolean recompute) {
		if (iterable == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		
		// 4-pixel gaps around the sprite and text, matching the 4-pixel gaps FilteredRows.drawText
		// leaves when painting.
		int spritePadding = 4;
		int spanPadding = 4;
		for (Iterator it = iterable.iterator(); it.hasNext();) {
			TreeNode2 n = (TreeNode2) it.next();			
			// Accepted items measure depth offset + sprite width + 4 + text width + 5: offset 20,
			// sprite 16 and text 100 give 145. Their links move right by depth offset + 4 + sprite
			// + 4, here 44, and recomputeColumns never shifts span links again.
			if (this.policy.accepts(n)) {
				int depthOffset = this.getDepthOffset(n);
				Point p1 = this.measure(n, this.provider);				
				final List spans = new LinkedList();
				Point p2 = this.measureAndCollect(n, this.provider, spans);				
				int height = depthOffset + p1.x + spritePadding + p2.x + 5;
				for (final Hyperlink link : (List<Hyperlink>) spans) {
					link.bounds.x += depthOffset + spritePadding + p1.x + spritePadding;
				}
				final CellLayout spanLayout = new CellLayout(height, spans);
				spanLayouts.put(n, spanLayout); 
				continue;
			} 
			
			// Other items get one cell per column of sprite + 4 + text + 8; links move by 4 +
			// sprite + 4 here, and recomputeColumns adds the column's offset while the cell is
			// still dirty.
			final List list = new ArrayList(this.columns.size());
			for (final NodeFilter column : (List<NodeFilter>)this.columns) {
				final Point p1 = this.measure(n, column);
				final List spans2 = new LinkedList();
				final Point p2 = this.measureAndCollect(n, column, spans2);
				final int height = p1.x + spritePadding + p2.x + spritePadding * 2;
				for (final Hyperlink j : (List<Hyperlink>) spans2) {
					j.bounds.x += spritePadding + p1.x + spritePadding;
				}
				final CellLayout cellLayout = new CellLayout(height, spans2);
				list.add(cellLayout);
			}
			// Replaces any earlier cell list for the node, so a relayout needs no prior clear.
			this.rowLayouts.put(n, list);
		}
		if (recompute) {
			this.recomputeColumns();
		}
	}

	/**
	 * A node found in one map, in neither, or listed twice is handled alike, since Map.remove does
	 * nothing for absent keys.
	 */
	private void clearLayouts(Iterable iterable, boolean recompute) {
		if (iterable == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		for (Iterator it = iterable.iterator(); it.hasNext();) {
			TreeNode2 n = (TreeNode2) it.next();
			this.spanLayouts.remove(n);
			this.rowLayouts.remove(n);
		}
		if (recompute) {
			this.recomputeColumns();
		}
	}

	// Returns true if the layout contains the specified item layout (contains as key).
	private boolean hasLayout(TreeNode2 item) {
		if (item == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		return this.rowLayouts.containsKey(item) || this.spanLayouts.containsKey(item);
	}

	/**
	 * Recomputes the column widths. Without per-column layouts every column is 100 pixels wide and the last one
	 * grows to fit the widest span layout. Otherwise each column is as wide as its widest item; the first column
	 * includes the item's depth offset.
	 * <p/>
	 * This method also moves the hyperlinks of newly laid out items to their column's x offset.
	 */
	private void recomputeColumns() {
		// With no columns the widths array is empty and nothing is computed.
		if (this.columns.isEmpty()) {
			return;
		}
		// height[0] ends as the widest span cell, or 0 when there are none.
		final int[] height = { 0 };
		for (final CellLayout span : (Collection<CellLayout>)this.spanLayouts.values()) {
			height[0] = Math.max(height[0], span.height);
		}
		// With three columns and no per-column cells, a widest span of 450 gives [100, 100, 250];
		// a widest span of 150 gives [100, 100, 100].
		if (this.rowLayouts.isEmpty()) {
			for (int i = 0; i < this.columns.size(); ++i) {
				if (i == this.columns.size() - 1) {
					this.columnWidths[i] = Math.max(100, height[0] - 100 * (this.columns.size() - 1));
				} else {
					this.columnWidths[i] = 100;
				}
			}
			return;
		}
		// Widths are rebuilt from zero, so columns shrink once wide nodes are cleared.
		Arrays.fill(this.columnWidths, 0);
		for (final Map.Entry entry : (Set<Map.Entry>) this.rowLayouts.entrySet()) {
			final TreeNode2 item = (TreeNode2)entry.getKey();
			final List cells = (List)entry.getValue();
			for (int i = 0; i < cells.size(); ++i) {
				final int cellHeight = ((CellLayout)cells.get(i)).height;
				// Column 0 includes each node's depth offset, so deep rows can set its width.
				final int depthOffset = (i == 0) ? this.getDepthOffset(item) : 0;
				this.columnWidths[i] = Math.max(this.columnWidths[i], cellHeight + depthOffset);
			}
		}
		// This second pass needs the final widths: a dirty cell's links move by the depth offset
		// in column 0 or by the column's x elsewhere, plus, in filterable columns, the free space
		// (column width − cell width) that matches the right alignment in drawText. Column 1 at x
		// 120, width 80, cell 50 shifts links by 120 + 30 = 150.
		for (final Map.Entry entry2 : (Set<Map.Entry>) this.rowLayouts.entrySet()) {
			final TreeNode2 item = (TreeNode2)entry2.getKey();
			final List layouts = (List)entry2.getValue();
			int index = 0;
			int x = 0;
			for (final NodeFilter column : (List<NodeFilter>)this.columns) {
				// Relies on each cell list having one entry per column, as layoutItems builds it.
				CellLayout layout = (CellLayout)layouts.get(index);
				if (layout.dirty) {
					int shift = (index == 0) ? this.getDepthOffset(item) : x;
					if (column.isFilterable()) {
						shift += this.columnWidths[index] - layout.height;
					}
					for (final Hyperlink link2 : (List<Hyperlink>) layout.spans) {
						link2.bounds.x += shift;
					}
					// Clearing dirty keeps later recomputes from shifting the same links again.
					layout.dirty = false;
				}
				x += this.columnWidths[index];
				index++;
			}
		}
	}

	// Returns the size of the item's sprite.
	private Point measure(TreeNode2 item, AbstractNodeFilterBase provider) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (provider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		// A null sprite measures as 0 by 0.
		final Sprite sprite = provider.getSprite(item, new RowContext(this.view, item));
		final Point point = new Point(sprite == null ? 0 : sprite.getWidth(), sprite == null ? 0 : sprite.getHeight());
		if (point == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return point;
	}

	/**
	 * Lays out the item's text and returns its size (width, height). The bounds of the text's hyperlinks are
	 * added to the given list.
	 *
	 * @param item        tree item to be measured
	 * @return size of the item's text
	 */

	private Point measureAndCollect(TreeNode2 item, AbstractNodeFilterBase provider, List stringStringList) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (provider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (stringStringList == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		this.textBuilder.clear();
		provider.render(item, new RowContext(this.view, item), this.textBuilder);
		final String text = this.textBuilder.getText();
		final StyleRange[] ranges = this.textBuilder.buildRanges(this.view.getControl());
		this.layout.setText(text);
		// Resetting all styles drops ranges left from the last text set on the shared layout.
		this.layout.setStyle(null, 0, Integer.MAX_VALUE);

		for (StyleRange range : ranges) {
			// TextLayout.setStyle takes an inclusive end, hence length minus 1.
			int end = range.start + range.length - 1;
			this.layout.setStyle(range, range.start, end);

			// A String in a range's data marks a hyperlink; its pixel bounds within the text just
			// set become a Hyperlink, with x relative to the text start.
			if (range.data instanceof String) {
				Rectangle bounds = this.layout.getBounds(range.start, end);
				Hyperlink link = new Hyperlink(bounds, (String) range.data);
				stringStringList.add(link);
			}
		}
		Rectangle bounds = this.layout.getBounds();
		Point point = new Point(bounds.width, bounds.height);
		if (point == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return point;
	}

	// Measures the x offsets of tree items at depths 0 to 9 once, using a temporary tree.
	private static void calibrateTree(Shell shell) {
		if (shell == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Only the first constructed model builds the temporary tree; its measurements serve every
		// later model.
		if (RowLayoutModel.calibrated) {
			return;
		}
		Log2.assertTrue(true);
		// A child shell of the given shell holds the throwaway tree and is disposed at the end.
		final Shell fakeShell = new Shell(shell, 8);
		fakeShell.setLayout(new FillLayout());

		final Tree tree = new Tree(fakeShell, 0x800);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		for (int i = 0; i < 3; ++i) {
			final TreeColumn column = new TreeColumn(tree, SWT.LEFT);
			column.setWidth(100);
		}
		String s = "0123456789";
		final String[] fakeText = { s, s, s };
		final List<TreeItem> items = new ArrayList<TreeItem>(10);
		// Each item is the child of the one before, so item i sits at depth i, and each parent is
		// expanded so its child is shown.
		for (int i = 0; i < 10; i++) {
			TreeItem item;
			if (i == 0) {
				item = new TreeItem(tree, 0);
			} else {
				item = new TreeItem(items.get(i - 1), 0);
			}
			item.setText(fakeText);
			if (i > 0) {
				item.getParentItem().setExpanded(true);
			}
			items.add(item);
		}
		// Packing the shell and the columns before reading bounds gives the items their laid-out
		// positions.
		fakeShell.pack();
		final TreeColumn[] columns = tree.getColumns();
		for (TreeColumn column2 : columns) {
			column2.pack();
		}
		for (int i = 0; i < 10; i++) {
			TreeItem item = items.get(i);
			// Key is the depth, value the item's x within the tree.
			RowLayoutModel.measuredWidths.put(i, item.getBounds().x);
		}
		fakeShell.dispose();
		RowLayoutModel.calibrated = true;
	}
}
