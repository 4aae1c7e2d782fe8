/*
 * Mutable holder for one language's pattern text. It keeps whatever string is set, null included.
 */
package talvatra;

/**
 * The editable file patterns of one language, as a single text.
 */
final class PatternValue {
    private String value;

    PatternValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
