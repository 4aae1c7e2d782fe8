/*
 * Pairs a refresh type with a flag; isFlagged is true when the flag was set or when the value is
 * MANUAL.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class FlaggedValue {
    private final RefreshType value;
    private final boolean flagged;

    public FlaggedValue(@NotNull RefreshType value, boolean flagged) {
        this.value = value;
        this.flagged = flagged;
    }

    @NotNull
    public RefreshType getValue() {
        return this.value;
    }

    public boolean isFlagged() {
        return this.flagged || this.value == RefreshType.MANUAL;
    }
}
