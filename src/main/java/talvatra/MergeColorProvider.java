/*
 * Supplies the colors an editor side uses to paint a three-way merge, reading the per-line
 * ConflictNode entries of a StyleInfo and mapping their line types to colors of a
 * MergeColorScheme. The leftSide flag mirrors the added and removed colors, so one change shows as
 * added on one side and as removed on the other. Diff-marker colors also consult the partner node
 * that the Factory model returns for the line. Block and default colors come straight from the
 * scheme and must not be null.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Color;

final class MergeColorProvider implements EditorCallbacks {
    /**
     * Chooses which of the added and removed colors this side uses.
     */
    private final boolean leftSide;
    private final Factory model;
    private final MergeColorScheme colors;

    MergeColorProvider(boolean isLeftSide, Factory model, MergeColorScheme scheme) {
        if (model == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        if (scheme == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "2"));
        this.leftSide = isLeftSide;
        this.model = model;
        this.colors = scheme;
    }

    @Override
    public ConflictNode findNearest(int lineInSide, StyleInfo provider) {
        // look upwards first, then downwards
        for (int i = lineInSide; i >= 0; i--) {
            ConflictNode leftNode = (ConflictNode)provider.getEntry(i);
            if (leftNode != null) {
                ConflictNode node = new ConflictNode((LineNode)leftNode.getNode());
                if (node == null) throw new IllegalStateException(String.format(
                        "@NotNull method must not return null"));
                return node;
            }
        }

        for (int i = lineInSide + 1; i < provider.getLineCount(); i++) {
            ConflictNode leftNode = (ConflictNode)provider.getEntry(i);
            if (leftNode != null) {
                ConflictNode node = new ConflictNode((LineNode)leftNode.getNode());
                if (node == null) throw new IllegalStateException(String.format(
                        "@NotNull method must not return null"));
                return node;
            }
        }
        // no line has an entry
        throw new BugException();
    }

    @Override
    public Color getBackgroundColor(int lineInSide, StyleInfo provider) {
        return null;
    }

    @Override
    public Color getTextColor(int lineInSide, StyleInfo provider, boolean leftVisible, boolean rightVisible,
            boolean isFocused) {
        ConflictNode node = (ConflictNode)provider.getEntry(lineInSide);
        if (node == null) return null;

        if (rightVisible && isFocused && colors.isFocusLineHighlighted()) {
            return colors.getFocusLineColor();
        }

        LineType type = ((LineNode)node.getNode()).getType();
        if (type.isAbsent()) {
            return leftVisible ? colors.getAbsentLineColor() : colors.getInactiveAbsentLineColor();
        } else if (type.isAdded()) {
            return this.leftSide ? colors.getAddedLineColor() : colors.getRemovedLineColor();
        } else if (type.isRemoved()) {
            return this.leftSide ? colors.getRemovedLineColor() : colors.getAddedLineColor();
        } else if (type.isModified()) {
            return (node.getInlineRanges() == null) ? colors.getModifiedLineColor() : null;
        } else if (type.isConflict()) {
            return (node.getInlineRanges() == null) ? colors.getConflictLineColor() : null;
        }
        return null;
    }

    @Override
    public Color getDefaultColor() {
        Color result = colors.getFocusLineColor();
        if (result == null) throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        return result;
    }

    /**
     * Marker color for the node's own type; absent and unknown types give null.
     */
    private Color getNodeColor(LineNode conflict) {
        LineType type = conflict.getType();
        if (type.isAdded()) {
            return this.leftSide ? colors.getAddedMarkerColor() : colors.getRemovedMarkerColor();
        } else if (type.isRemoved()) {
            return this.leftSide ? colors.getRemovedMarkerColor() : colors.getAddedMarkerColor();
        } else if (type.isModified()) {
            return colors.getModifiedMarkerColor();
        } else if (type.isConflict()) {
            return colors.getConflictMarkerColor();
        }
        return null;
    }

    @Override
    public Color getColorFor(boolean leftVisible) {
        Color result = leftVisible ? colors.getAbsentLineColor() : colors.getInactiveAbsentLineColor();
        if (result == null) throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        return result;
    }

    @Override
    public Color getLeftDiffColor(int lineInSide, StyleInfo provider, boolean highlight) {
        ConflictNode node = (ConflictNode)provider.getEntry(lineInSide);
        if (node == null) return null;
        LineNode leftNode = (LineNode)node.getNode();
        if (node.hasLeftDiff(provider, lineInSide)) {
            LineNode otherNode = (LineNode)this.model.getLeftPartner(leftNode);
            if (otherNode == null || otherNode.getType().isAbsent())
                return getNodeColor(leftNode);
            return otherNode.getType().isConflict()
                    ? colors.getConflictMarkerColor()
                    : (this.leftSide ? colors.getRemovedMarkerColor() : colors.getAddedMarkerColor());
        }

        return null;
    }

    @Override
    public Color getRightDiffColor(int lineInSide, StyleInfo provider, boolean highlight) {
        ConflictNode node = (ConflictNode)provider.getEntry(lineInSide);
        if (node == null) return null;
        LineNode leftNode = (LineNode)node.getNode();
        if (node.hasRightDiff(provider, lineInSide)) {
            LineNode otherNode = (LineNode)this.model.getRightPartner(leftNode);
            if (otherNode == null || otherNode.getType().isAbsent())
                return getNodeColor(leftNode);
            return otherNode.getType().isConflict()
                    ? colors.getConflictMarkerColor()
                    : (this.leftSide ? colors.getRemovedMarkerColor() : colors.getAddedMarkerColor());
        }
        return null;
    }

    @Override
    public Color getInsertedColor() {
        Color result = colors.getInsertedBlockColor();
        if (result == null) throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        return result;
    }

    @Override
    public Color getDeletedColor() {
        Color result = colors.getDeletedBlockColor();
        if (result == null) throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        return result;
    }

    @Override
    public Color getModifiedColor() {
        Color result = colors.getModifiedBlockColor();
        if (result == null) throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        return result;
    }

    @Override
    public Color getConflictColor() {
        Color result = colors.getConflictBlockColor();
        if (result == null) throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        return result;
    }

    @Override
    public List getRanges(int lineInSide, StyleInfo provider) {
        ConflictNode node = (ConflictNode)provider.getEntry(lineInSide);
        if (node == null) {
            List result = Collections.emptyList();
            if (result == null) throw new IllegalStateException(String.format(
                    "@NotNull method must not return null"));
            return result;
        }
        List nodeRanges = node.getInlineRanges();
        if (nodeRanges == null) {
            List result = Collections.emptyList();
            if (result == null) throw new IllegalStateException(String.format(
                    "@NotNull method must not return null"));
            return result;
        }
        LineType type = ((LineNode)node.getNode()).getType();
        if (!type.isModified() && !type.isConflict()) {
            List result = Collections.emptyList();
            if (result == null) throw new IllegalStateException(String.format(
                    "@NotNull method must not return null"));
            return result;
        }

        List result = new ArrayList(nodeRanges.size());
        for (Iterator it = nodeRanges.iterator(); it.hasNext();) {
            CacheKey range = (CacheKey)it.next();
            int start = range.getStart();
            int end = range.getEnd();
            Color foreground;
            Color background;
            // On the left side, this side's length is the partner's and the other side's is the
            // range's own; the right side swaps them.
            int myChunk = this.leftSide ? range.getPartner().getLength() : range.getLength();
            int otherChunk = this.leftSide ? range.getLength() : range.getPartner().getLength();
            // Checked before myChunk, so a range that is empty on both sides is colored as
            // removed. When only this side is empty, the added colors apply. With both lengths
            // nonzero, say 3 and 5, foreground and background both take the modified line color.
            if (otherChunk == 0) {
                // deleted from other side
                foreground = this.leftSide ? colors.getRemovedMarkerColor() : colors.getRemovedLineColor();
                background = colors.getRemovedLineColor();
            } else if (myChunk == 0) {
                foreground = this.leftSide ? colors.getAddedLineColor() : colors.getAddedMarkerColor();
                background = colors.getAddedLineColor();
            } else {
                foreground = background = colors.getModifiedLineColor();
            }
            result.add(new ColorPair(start, end, foreground, background));
        }
        if (result == null) throw new IllegalStateException(String.format(
                "@NotNull method must not return null"));
        return result;
    }

    @Override
    public boolean supportsHighlight() {
        return true;
    }

    /**
     * The fields are final and nothing is cached, so there is nothing to reset.
     */
    @Override
    public void reset() {
    }

}
