package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * One property row of a property editor or comparison: the name, the original value (null when the
 * property did not exist before) and the current value (null when it is removed), with whether the
 * current value is binary.
 */
public final class ContentRecord {
    @Nullable
    private String name;
    @Nullable
    private byte[] originalContent;
    @Nullable
    private byte[] content;
    private boolean binary;

    public ContentRecord() {
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    /**
     * Sets the original value.
     */
    public void setContent(@Nullable byte[] originalContent) {
        this.originalContent = originalContent;
    }

    /**
     * Sets the current value.
     */
    public void setContent(@Nullable byte[] content, boolean binary) {
        this.content = content;
        this.binary = binary;
    }

    public void setValue(@Nullable byte[] content, boolean binary) {
        setContent(content, binary);
    }

    public void setData(@Nullable byte[] content, boolean binary) {
        setContent(content, binary);
    }

    /**
     * The current value.
     */
    @Nullable
    public byte[] getContent() {
        return content;
    }

    /**
     * The original value.
     */
    @Nullable
    public byte[] getContent2() {
        return originalContent;
    }

    public boolean isBinary() {
        return binary;
    }

    @Nullable
    public byte[] getBinaryValue() {
        return content;
    }

    /**
     * The current value as text.
     */
    @Nullable
    public String getText() {
        return LogFlags.decode(content);
    }

    /**
     * The original value as text.
     */
    @Nullable
    public String getSecondaryText() {
        return LogFlags.decode(originalContent);
    }

    /**
     * Neither an original nor a current value.
     */
    public boolean isEmpty() {
        return originalContent == null && content == null;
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
        return content != null ? LogFlags.decode(content) : "";
    }
}
