/*
 * Thin static helpers for tests on path strings: substring search, an emptiness check and a hex
 * dump, the last two delegating to StringUtils.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Small text tests and dumps used when checking path strings.
 */
public final class TextHelper {
    private TextHelper() {
    }

    public static boolean contains(@NotNull String text, @NotNull String part) {
        // indexOf finds an empty part at index 0, so an empty part always counts as contained.
        return text.indexOf(part) >= 0;
    }

    public static boolean isEmpty(@Nullable String text) {
        return StringUtils.isEmpty(text);
    }

    /**
     * Appends the bytes in hex, for messages about strings holding unexpected characters.
     */
    @NotNull
    public static StringBuilder appendBytes(@NotNull byte[] bytes, @NotNull StringBuilder builder) {
        // Returns whatever StringUtils.appendHex returns for the same builder.
        return StringUtils.appendHex(bytes, builder);
    }
}
