/*
 * Shows the original value, not the current one, on a single line; ValuePreview also gets the
 * record's binary flag to decide how to render it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Property table column previewing the original value on one line; binary values are summarized.
 */
final class ContentPreviewer extends AbstractStringLabelProvider {
    ContentPreviewer(@NotNull String title) {
        super(title);
    }

    @Override
    protected String getText2(@NotNull Object value) {
        final ContentRecord record = (ContentRecord) value;
        return ValuePreview.preview(record.getContent2(), record.isBinary());
    }
}
