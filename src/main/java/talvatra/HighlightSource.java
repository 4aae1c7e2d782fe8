/*
 * Per-character lookup of syntax styles used when painting highlighted text.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the highlight role of a character, by line and index within the line; null for none.
 */
public interface HighlightSource {
    @Nullable
    SyntaxStyle getHighlight(int line, int index);
}
