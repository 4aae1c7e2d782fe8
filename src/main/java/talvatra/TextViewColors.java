/*
 * Declares the palette of a text view and its gutters as SWT Color getters. Line backgrounds are
 * split by line state: plain, alternate, highlighted block, block header and selected. The text
 * foreground, the annotation text and the separators each have their own getter.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colors a text view and its gutters are painted with; colorFor gives the colors of the
 * highlight roles, for example of rendered white space. An implementation owns its colors and
 * releases them in dispose.
 */
public interface TextViewColors extends SyntaxColorProvider {
    /**
     * Background of the areas around and between the panes.
     */
    @NotNull
    Color getBackground();

    /**
     * Foreground of the text.
     */
    @NotNull
    Color getTextForeground();

    /**
     * Background of a line that belongs to no highlighted block.
     */
    @NotNull
    Color getPlainColor();

    /**
     * Background of a plain line shown as the alternate (selected) one.
     */
    @NotNull
    Color getAlternateColor();

    /**
     * Background of a highlighted block.
     */
    @NotNull
    Color getDefaultColor();

    /**
     * Background of the first line of a block.
     */
    @NotNull
    Color getHeaderColor();

    /**
     * Background of selected lines.
     */
    @NotNull
    Color getSelectionColor();

    /**
     * Foreground of annotation texts.
     */
    @NotNull
    Color getTextColor();

    /**
     * Color of the lines that separate blocks.
     */
    @NotNull
    Color getSeparatorColor();

    /**
     * Whether joined blocks are painted in the highlight color.
     */
    boolean isHighlightEnabled();

    /**
     * Releases the colors the implementation owns. A disposed SWT Color can no longer be drawn
     * with, so call this only once nothing paints with the returned colors.
     */
    void dispose();
}
