/*
 * Holds one property's name and raw bytes and builds a PropertyValue from them only when first
 * asked.
 */
package talvatra;

public class PropertyEntry {
    private final String name;
    private byte[] bytes;
    private PropertyValue cachedValue;

    public PropertyEntry(String name, byte[] bytes) {
        this.name = name;
        if (bytes != null) {
            this.bytes = bytes;
        }

    }

    public String getName() {
        return this.name;
    }

    // Decodes the raw bytes on first access and drops them afterwards.
    public PropertyValue getValue() {
        if (this.cachedValue != null) {
            return this.cachedValue;
        } else if (this.bytes == null) {
            // An entry built with null bytes has no value and keeps answering null.
            return null;
        } else {
            // create picks text or binary by the name; once cached, later calls skip decoding.
            this.cachedValue = PropertyValue.create(this.name, this.bytes);
            this.bytes = null;
            return this.cachedValue;
        }
    }
}
