/*
 * Supplies a non-null text output, either itself or one it looks up.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface TextOutputProvider {
    @NotNull
    TextOutput getTextOutput();
}
