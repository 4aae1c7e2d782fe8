/*
 * Supplies drag-and-drop decisions for the repository tree and table and starts copy or move
 * operations. Only nodes whose value is a RepositoryNode count as repository nodes. Directory
 * moves compare repository roots found by walking parent links, and drops accept only FileNode
 * items from another directory in the same repository. The tree-facing overrides cast TreeNode2 to
 * ObjectNode2 and delegate to canMoveInto, canDropInto, moveItem and copyItems, and the two
 * transfer methods end in performTransfer, which starts an ItemsOperation.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;

final class RepositoryDragDropHandler implements DragHandler, TreeDragFilter, TransferHandler {

	private final RepositoryController context;

	/**
	 * Returns null when the field context's status cache is disabled, so callers must cope with
	 * having no handler.
	 */
	public static RepositoryDragDropHandler tryCreate(RepositoryController context) {
		if (!context.getFieldContext().getStatusCache().isEnabled()) {
			return null;
		}
		return new RepositoryDragDropHandler(context);
	}

	private RepositoryDragDropHandler(RepositoryController context) {
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.context = context;
	}

	public boolean isRepositoryNode(ObjectNode2 node) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return toRepositoryNode(node) != null;
	}

	@Override
	public boolean isDropAllowed(Table table, int item) {
		// Only the table row at index 0 accepts a drop.
		return item == 0;
	}

	@Override
	public DragPreview createPreview(List toplevelItems, int index) {
		// A single non-FileNode item makes the whole preview empty. An empty list falls through to
		// DragPreview.of on that empty list.
		for (Object toplevelItem : toplevelItems) {
			// Only files can be dragged
			if (!(toplevelItem instanceof FileNode)) {
				DragPreview empty = DragPreview.EMPTY;
				if (empty == null) {
					throw new IllegalStateException(String.format("@NotNull method must not return null"));
				}

				return empty;
			}
		}
		DragPreview preview = DragPreview.of(toplevelItems);
		if (preview == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return preview;
	}

	@Override
	public DragDataSource getDataSource() {
		return null;
	}

	public boolean canMoveInto(ObjectNode2 source, ObjectNode2 target, boolean copy) {
		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		// The source is tested through getValue, the same test toRepositoryNode applies.
		if (!(source.getValue() instanceof RepositoryNode)) {
			return false;
		}

		RepositoryNode targetNode = toRepositoryNode(target);
		if (targetNode == null) {
			return false;
		}

		// requireNonNull cannot fail here, because the check above established that the source
		// value is a RepositoryNode.
		RepositoryNode sourceRoot = findRootNode(Log2.requireNonNull(toRepositoryNode(source)));
		// Roots are compared by identity. Example: two directories under one repository walk up to
		// the same root object and may move, while nodes from two repositories reach different
		// roots and are refused.
		RepositoryNode targetRoot = findRootNode(targetNode);

		// Only allow move of elements between same repositories
		return targetRoot == sourceRoot;
	}

	public boolean canDropInto(List items, ObjectNode2 targetDirNode, boolean copy) {
		if (items == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (targetDirNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		// A target that is not a RepositoryNode rejects every drop.
		RepositoryNode target = toRepositoryNode(targetDirNode);
		if (target == null) {
			return false;
		}

		RepositoryNode targetRoot = findRootNode(target);
		// An empty item list passes the loop and returns true. Example: files from a sibling
		// directory under the same root return true, but a file whose source is the target itself
		// returns false at once.
		for (Object item : items) {

			if (!(item instanceof FileNode)) {
				// Allow files only
				return false;
			}

			FileNode fileNode = (FileNode) item;
			// Identity comparison: the file's source node must be a different object from the
			// target.
			if (fileNode.getSource() == target) {
				// Don't allow copies & moves within the same directory
				return false;
			}

			RepositoryNode nodeRoot = findRootNode(fileNode.getSource());
			if (nodeRoot != targetRoot) {
				// Only allow same repository
				return false;
			}
		}
		return true;
	}

	/**
	 * Transfers a single repository node. Its location is wrapped as a directory-typed path (true,
	 * matching getSelection's RepositoryNode test) and handed to performTransfer.
	 */
	public void moveItem(ObjectNode2 source, ObjectNode2 targetDirNode, boolean copy, Point absoluteCursorPosition) {
		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (targetDirNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		if (absoluteCursorPosition == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		RepositoryNode sourceNode = Log2.requireNonNull(toRepositoryNode(source));
		List paths = Collections.singletonList(new TypedPath(sourceNode.getLocation(), true));
		performTransfer(paths, targetDirNode, copy);
	}

	/**
	 * Moves or copies depending on copy. Each item becomes a file-typed path (false) built from
	 * the file node's own path.
	 */
	public void copyItems(List items, ObjectNode2 targetDirNode, boolean copy, Point absoluteCursorPosition) {
		if (items == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (targetDirNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		if (absoluteCursorPosition == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		// Sized to the item count, so paths keep the drag order.
		List paths = new ArrayList(items.size());
		for (Object item : items) {
			// canDropInto already refuses non-FileNode items, and the cast on the next line throws
			// ClassCastException if one still arrives.
			Log2.assertTrue(item instanceof FileNode);
			FileNode fileNode = (FileNode) item;
			paths.add(new TypedPath(fileNode.getPath(), false));
		}
		performTransfer(paths, targetDirNode, copy);
	}

	private void performTransfer(List paths, ObjectNode2 targetDirNode, boolean copy) {
		RepositoryNode targetNode = Log2.requireNonNull(toRepositoryNode(targetDirNode));
		// Both !copy flags move together. A copy passes false for both, and a move passes true for
		// both. Example: controlPressed true arrives here as copy true, giving false, false.
		ItemsOperation.start(paths, targetNode.getLocation(), !copy, !copy, context.getFieldContext().getPathTracker(), context);
	}

	/**
	 * Recurses through getParent until it reaches a node without a parent, so the recursion depth
	 * equals the node's depth in the tree.
	 */
	private RepositoryNode findRootNode(RepositoryNode node) {
		RepositoryNode parent = node.getParent();
		if (parent == null) {
			return node;
		}

		return findRootNode(parent);
	}

	/**
	 * Returns null for any other value, including a null value, since instanceof is false for
	 * null.
	 */
	private static RepositoryNode toRepositoryNode(ObjectNode2 node) {
		Object o = node.getValue();
		if (!(o instanceof RepositoryNode)) {
			return null;
		}

		return (RepositoryNode) o;
	}

	@Override
	public boolean accepts(TreeNode2 node) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// The cast assumes the tree only hands in ObjectNode2 instances. Any other TreeNode2
		// throws ClassCastException.
		return this.isRepositoryNode((ObjectNode2) node);
	}

	@Override
	public void moveAll(List toplevelItems, TreeNode2 targetNode, boolean controlPressed, Point cursorPosOnScreen) {
		if (toplevelItems == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (targetNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		if (cursorPosOnScreen == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		// controlPressed becomes the copy flag, and the cursor position is only checked for null.
		this.copyItems(toplevelItems, (ObjectNode2) targetNode, controlPressed, cursorPosOnScreen);
	}

	@Override
	public void move(TreeNode2 item, TreeNode2 targetNode, boolean controlPressed, Point cursorPosOnScreen) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (targetNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		if (cursorPosOnScreen == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}

		// Single-node tree moves go through moveItem, again with controlPressed as the copy flag.
		this.moveItem((ObjectNode2) item, (ObjectNode2) targetNode, controlPressed, cursorPosOnScreen);
	}

	@Override
	public boolean canMoveAll(List items, TreeNode2 targetNode, boolean controlPressed) {
		if (items == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (targetNode == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		// Multi-item checks use the same rules as table drops: files only, from another directory
		// of the same repository.
		return this.canDropInto(items, (ObjectNode2) targetNode, controlPressed);
	}

	@Override
	public boolean canMove(TreeNode2 source, TreeNode2 target, boolean controlPressed) {
		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		// Single-node checks require both nodes to be RepositoryNode values under the same root.
		return this.canMoveInto((ObjectNode2) source, (ObjectNode2) target, controlPressed);
	}

}
