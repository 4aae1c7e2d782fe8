/*
 * Holds a highlight color, a fixed start offset and a later-set end offset.
 */
package com.miratra.app.gui;

class LineHighlight {
    final ColorSpec color;
    final int startOffset;
    int endOffset;

    LineHighlight(final ColorSpec color, final int startOffset) {
        this.color = color;
        this.startOffset = startOffset;
    }
}
