/*
 * Colours and pairs lines for the comparison between the owner's left pane and its merge pane,
 * under the name "left-merge", using the owner's leftHighlighter. Line types map to palette
 * colours, with foreground shades for the left side and background shades for the right. Nodes
 * cross between the panes by casts: a ResolvedConflict maps to its left MergeContext and a
 * MergeContext to its merge state, so each side must hold the node kind its cast expects.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;

class LeftMergeStyle extends MergeStyle {
	/**
	 * Supplies every colour; a null lookup becomes an IllegalStateException rather than being
	 * returned.
	 */
	private final Palette palette;
	final AreaPanel owner;

	/**
	 * Private; instances come from the constructor that also takes an AccessMarker.
	 */
	private LeftMergeStyle(AreaPanel owner, Palette palette) {
		super("left-merge");
		this.owner = owner;
		this.palette = palette;
	}

	/**
	 * Checks run in the order inserted, deleted, modified, conflicted and the first true one picks
	 * the colour, so a type reporting both inserted and deleted gets the inserted shade. A type
	 * matching none of the four throws GraphError instead of falling back to a default.
	 */
	protected Color getForegroundColor(LineType lineType) {
		if (lineType == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		if (lineType.isInserted()) {
			Color color = palette.insertedForeground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (lineType.isDeleted()) {
			Color color = palette.deletedForeground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (lineType.isModified()) {
			Color color = palette.modifiedForeground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (lineType.isConflicted()) {
			Color color = palette.conflictedForeground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		}
		throw new GraphError();
	}

	/**
	 * Same order and GraphError rule as getForegroundColor but with background shades; an inserted
	 * line, for example, gets palette.insertedBackground().
	 */
	protected Color getBackgroundColor(LineType lineType) {
		if (lineType == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		if (lineType.isInserted()) {
			Color color = palette.insertedBackground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (lineType.isDeleted()) {
			Color color = palette.deletedBackground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (lineType.isModified()) {
			Color color = palette.modifiedBackground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		} else if (lineType.isConflicted()) {
			Color color = palette.conflictedBackground();
			if (color == null) {
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
			return color;
		}
		throw new GraphError();
	}

	/**
	 * Reads owner.leftPane on each call, so a pane replaced on the owner is seen at once; a null
	 * pane throws.
	 */
	protected TextPane getLeftBuffer() {
		TextPane buffer = owner.leftPane;
		if (buffer == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return buffer;
	}

	/**
	 * The right side of this pairing is the owner's merge pane, not its right pane.
	 */
	protected TextPane getRightBuffer() {
		TextPane panel = owner.mergePane;
		if (panel == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return panel;
	}

	@Override
	protected Highlighter getHighlighter() {
		return owner.leftHighlighter;
	}

	/**
	 * Expects a ResolvedConflict, otherwise ClassCastException, and returns the MergeContext its
	 * getLeft gives.
	 */
	protected LineNode toLeftLine(LineNode node) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		MergeContext merge = ((ResolvedConflict) node).getLeft();
		if (merge == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return merge;
	}

	/**
	 * The reverse of toLeftLine: expects a MergeContext and returns its ResolvedConflict merge
	 * state.
	 */
	protected LineNode toRightLine(LineNode node) {
		if (node == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
		ResolvedConflict mergeState = ((MergeContext) node).getMergeState();
		if (mergeState == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return mergeState;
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
	protected BasePane getRightDocument() {
		TextPane members = getRightBuffer();
		if (members == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return members;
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

	/**
	 * The marker is not read; it only selects this constructor, which forwards to the private one.
	 */
	LeftMergeStyle(AreaPanel owner, Palette palette, AccessMarker marker) {
		this(owner, palette);
	}
}
