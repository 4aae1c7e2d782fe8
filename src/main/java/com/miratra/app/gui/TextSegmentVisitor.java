/*
 * Replays parser callbacks onto an ActionBuilder, copying the parsed text in order while toggling
 * styles around marked segments. lastOffset tracks how much text has been sent, and flushTo
 * appends only the gap up to the requested offset, so repeated or backward offsets add nothing.
 */
package com.miratra.app.gui;

import talvatra.TextSegmentListener;

final class TextSegmentVisitor implements TextSegmentListener {
    final ActionBuilder target;
    final String text;
    private int lastOffset;

    TextSegmentVisitor(final ActionBuilder target, final String text) {
        this.target = target;
        this.text = text;
    }

    @Override
    public void onStyle(final int start, final int end, final boolean bold, final boolean italic, final boolean underline) {
        this.flushTo(start);
        this.target.setBold(bold);
        this.target.setItalic(italic);
        this.target.setUnderline(underline);
        this.flushTo(end);
        // After a styled span all three styles are switched off rather than restored to earlier
        // values.
        this.target.setBold(false);
        this.target.setItalic(false);
        this.target.setUnderline(false);
    }

    @Override
    public void onRange(final int start, final int end, final String tooltip) {
        this.flushTo(start);
        this.target.appendWithTooltip(this.text.substring(start, end), tooltip);
        // Advancing lastOffset here stops the next flushTo from appending the tooltip text a
        // second time.
        this.lastOffset = end;
    }

    @Override
    public void onBullet(final int offset, final int textOffset) {
        this.flushTo(offset);
        this.target.addBullet(Boolean.FALSE);
    }

    final void flushTo(final int offset) {
        if (offset <= this.lastOffset) {
            return;
        }
        this.target.append(this.text.substring(this.lastOffset, offset));
        this.lastOffset = offset;
    }
}
