/*
 * Holds a property value either as decoded text or as raw bytes; a non-null bytes field is what
 * marks a value binary.
 */
package talvatra;

import java.io.UnsupportedEncodingException;

public class PropertyValue {
    private byte[] bytes;
    private String string;

    /**
     * Example: a name that LogFlags.isTextProperty accepts gets its bytes decoded as UTF-8 into a
     * string value; any other name keeps the bytes as they are.
     */
    public static PropertyValue create(String name, byte[] bytes) {
        if (bytes == null) {
            return null;
        } else if (LogFlags.isTextProperty(name)) {
            String stringData;
            try {
                stringData = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // The JVM always supports UTF-8, so this fallback to the default charset is not
                // expected to run.
                stringData = new String(bytes);
            }

            return new PropertyValue(stringData);
        } else {
            return new PropertyValue(bytes);
        }
    }

    private PropertyValue(byte[] bytes) {
        this.bytes = bytes;
    }

    public PropertyValue(String string) {
        this.string = string;
    }

    @Override
    public String toString() {
        // Binary values print a fixed marker instead of their bytes.
        if (this.isBinary()) {
            return "property is binary";
        } else {
            return this.getString();
        }
    }

    @Override
    public int hashCode() {
        if (this.string != null) {
            return this.string.hashCode();
        } else {
            return this.bytes != null ? this.bytes.hashCode() : super.hashCode();
        }
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public boolean isBinary() {
        return this.bytes != null;
    }

    public String getString() {
        return this.string;
    }
}
