/*
 * Keeps the original bytes here, while the current bytes and the binary flag live in
 * PropertyEntry2 and are reached through getContent and the two-argument setContent. classify, the
 * table columns and the text comparison read both sides through these accessors.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * One property row of a property editor or comparison: the name, the original value (null when the
 * property did not exist before) and the current value (null when it is removed), with whether the
 * current value is binary.
 */
public final class ContentRecord extends PropertyEntry2 {
    @Nullable
    private byte[] originalContent;

    public ContentRecord() {
    }

    /**
     * Sets the original value.
     */
    public void setContent(@Nullable byte[] originalContent) {
        this.originalContent = originalContent;
    }

    /**
     * setValue and setData both forward to the parent's two-argument setContent and so change the
     * current value; only the one-argument setContent sets the original.
     */
    public void setValue(@Nullable byte[] content, boolean binary) {
        setContent(content, binary);
    }

    public void setData(@Nullable byte[] content, boolean binary) {
        setContent(content, binary);
    }

    /**
     * The original value.
     */
    @Nullable
    public byte[] getContent2() {
        return originalContent;
    }

    @Nullable
    public byte[] getBinaryValue() {
        // Returns the current value, the same as getContent.
        return getContent();
    }

    /**
     * The original value as text.
     */
    @Nullable
    public String getSecondaryText() {
        // Hands a null original straight to LogFlags.decode, whereas asText returns an empty
        // string for it.
        return LogFlags.decode(originalContent);
    }

    /**
     * Neither an original nor a current value.
     */
    public boolean isEmpty() {
        return originalContent == null && getContent() == null;
    }

    /**
     * The original value as text, the left side of a comparison; empty when there was none.
     */
    public String asText() {
        return originalContent != null ? LogFlags.decode(originalContent) : "";
    }

    /**
     * The current value as text, the right side of a comparison; empty when there is none.
     */
    public String getOtherText() {
        return getContent() != null ? LogFlags.decode(getContent()) : "";
    }
}
