/*
 * Colours and pairs lines for the comparison between the owner's merge pane and its right pane,
 * under the name "merge-right", using the owner's mergeHighlighter. It has the merge pane on the
 * left and swaps the inserted and deleted shades: an inserted line takes the palette's deleted
 * colours and a deleted line takes the inserted ones. Nodes cross sides by casts: a MergeContext
 * maps to its merge state and a ResolvedConflict to its right MergeContext.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;

class RightMergeStyle extends MergeStyle {
	private final Palette palette;
	final AreaPanel owner;

	/**
	 * Private; instances come from the constructor that also takes an AccessMarker.
	 */
	private RightMergeStyle(AreaPanel areaPanel, Palette palette) {
		super("merge-right");
		owner = areaPanel;
		this.palette = palette;
	}

	/**
	 * First true check wins in the order inserted, deleted, modified, conflicted. Inserted yields
	 * deletedForeground and deleted yields insertedForeground, while modified and conflicted keep
	 * their own shades; no match throws GraphError.
	 */
	protected Color getForegroundColor(LineType type) {
		if (type == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		if (type.isInserted()) {
			Color color = palette.deletedForeground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (type.isDeleted()) {
			Color color = palette.insertedForeground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (type.isModified()) {
			Color color = palette.modifiedForeground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (type.isConflicted()) {
			Color color = palette.conflictedForeground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		}
		throw new GraphError();
	}

	/**
	 * Same crossing for backgrounds: an inserted type yields palette.deletedBackground(), a
	 * deleted type palette.insertedBackground().
	 */
	protected Color getBackgroundColor(LineType type) {
		if (type == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		if (type.isInserted()) {
			Color color = palette.deletedBackground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (type.isDeleted()) {
			Color color = palette.insertedBackground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (type.isModified()) {
			Color color = palette.modifiedBackground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (type.isConflicted()) {
			Color color = palette.conflictedBackground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		}
		throw new GraphError();
	}

	/**
	 * The left side here is the merge pane, read from the owner on each call.
	 */
	protected TextPane getLeftBuffer() {
		TextPane buffer = owner.mergePane;
		if (buffer == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return buffer;
	}

	/**
	 * Reads owner.rightPane; a null pane throws IllegalStateException.
	 */
	protected TextPane getRightBuffer() {
		TextPane buffer = owner.rightPane;
		if (buffer == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return buffer;
	}

	@Override
	protected Highlighter getHighlighter() {
		return owner.mergeHighlighter;
	}

	/**
	 * Expects a MergeContext, otherwise ClassCastException, and returns its ResolvedConflict merge
	 * state.
	 */
	protected LineNode toLeftLine(LineNode node) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		ResolvedConflict mergeState = ((MergeContext) node).getMergeState();
		if (mergeState == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return mergeState;
	}

	/**
	 * Expects a ResolvedConflict and returns the MergeContext its getRight gives.
	 */
	protected LineNode toRightLine(LineNode node) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		MergeContext mergeContext = ((ResolvedConflict) node).getRight();
		if (mergeContext == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return mergeContext;
	}

	@Override
	protected ContainedItem adaptRight(ContainedItem item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		LineNode right = toRightLine((LineNode) item);
		if (right == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return right;
	}

	@Override
	protected ContainedItem adaptLeft(ContainedItem item) {
		if (item == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		LineNode left = toLeftLine((LineNode) item);
		if (left == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return left;
	}

	@Override
	protected BasePane getLeftDocument() {
		TextPane buffer = getLeftBuffer();
		if (buffer == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return buffer;
	}

	@Override
	protected BasePane getRightDocument() {
		TextPane buffer = getRightBuffer();
		if (buffer == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return buffer;
	}

	@Override
	protected Color getLeftColor(LineKey type) {
		if (type == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		Color color = getForegroundColor((LineType) type);
		if (color == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return color;
	}

	@Override
	protected Color getRightColor(LineKey line) {
		if (line == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		Color color = getBackgroundColor((LineType) line);
		if (color == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return color;
	}

	/**
	 * The marker is not read; it only selects this constructor, which forwards to the private one.
	 */
	RightMergeStyle(AreaPanel owner, Palette palette, AccessMarker marker) {
		this(owner, palette);
	}
}
