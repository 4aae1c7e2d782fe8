/*
 * Tracks an agreement flag across a sequence of property entries. update records whether an
 * entry's text is exactly "*", and hasChanged compares that with the value kept from earlier
 * calls, then clears the pending value.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

final class BooleanPropertyState {
    private Boolean lastValue;
    private Boolean currentValue;

    public void update(@Nullable PropertyEntry2 property) {
        if (property == null) {
            return;
        }
        // A null property leaves currentValue untouched, so hasChanged then treats it as false.
        this.currentValue = Boolean.valueOf(Objects.equals(property.getText(), "*"));
    }

    @Nullable
    public Boolean getLastValue() {
        return this.lastValue;
    }

    /**
     * Returns true when the pending value equals lastValue, or when lastValue is empty (then
     * adopting it). On a mismatch it empties lastValue and returns false, so the next call adopts
     * whatever comes next.
     */
    public boolean hasChanged() {
        try {
            if (this.currentValue == null) {
                this.currentValue = Boolean.FALSE;
            }
            if (Objects.equals(this.lastValue, this.currentValue)) {
                return true;
            }
            if (this.lastValue != null) {
                this.lastValue = null;
                return false;
            }
            this.lastValue = this.currentValue;
            return true;
        } finally {
            this.currentValue = null;
        }
    }
}
