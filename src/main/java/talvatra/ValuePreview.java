/*
 * Turns a content record's bytes into one line of cell text: either decoded with its line breaks
 * flattened, or replaced by a size summary.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Property table column previewing the current value on one line; binary values are summarized.
 */
final class ValuePreview extends AbstractStringLabelProvider {
    ValuePreview(@NotNull String title) {
        super(title);
    }

    /**
     * The text shown instead of a binary value, for example "<binary, 120 bytes>"; empty for none.
     */
    @NotNull
    public static String summarizeBinary(@Nullable byte[] value) {
        return value != null ? "<binary, " + value.length + " bytes>" : "";
    }

    /**
     * The value with its line breaks shown as spaces; binary values are summarized.
     */
    @NotNull
    static String preview(@Nullable byte[] value, boolean binary) {
        if (value == null) {
            return "";
        }
        if (binary) {
            return summarizeBinary(value);
        }
        final String text = LogFlags.decode(value);
        // "\r\n" is replaced first so a Windows line break becomes one space, not two; for example
        // "a\r\nb\nc" gives "a b c". A null result from decode gives empty text.
        return text != null ? text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ') : "";
    }

    @Override
    protected String getText2(@NotNull Object value) {
        // Values must be ContentRecord instances; anything else throws ClassCastException here.
        final ContentRecord record = (ContentRecord) value;
        return preview(record.getContent(), record.isBinary());
    }
}
