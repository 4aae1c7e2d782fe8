/*
 * Static mapping between Depth3 and the JavaHL Depth enum in both directions, plus a display
 * label. The four depths map one to one, so converting to JavaHL and back returns the same value.
 * Null goes out as unknown and comes back as null.
 */
package talvatra;

import org.apache.subversion.javahl.types.Depth;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts between the program's depth and the JavaHL depth, and formats a depth for display.
 */
public final class DepthFormatter {
    private DepthFormatter() {
    }

    /**
     * The label of a depth: "Empty", "Files", "Immediates" or "Infinity".
     */
    @NotNull
    public static String format(@NotNull Depth3 depth) {
        if (depth == Depth3.EMPTY) {
            return "Empty";
        }
        if (depth == Depth3.FILES) {
            return "Files";
        }
        if (depth == Depth3.IMMEDIATES) {
            return "Immediates";
        }
        // Any value other than the three tested ones, INFINITY included, gets this label.
        return "Infinity";
    }

    /**
     * The JavaHL depth; null stands for the unknown depth, which lets the operation choose.
     */
    @NotNull
    public static Depth toDepth(@Nullable Depth3 depth) {
        if (depth == null) {
            return Depth.unknown;
        }
        if (depth == Depth3.EMPTY) {
            return Depth.empty;
        }
        if (depth == Depth3.FILES) {
            return Depth.files;
        }
        if (depth == Depth3.IMMEDIATES) {
            return Depth.immediates;
        }
        return Depth.infinity;
    }

    /**
     * Same as toDepth(Depth3). A bare toDepth(null) would not compile, because both overloads take
     * a reference type, so this name fixes the direction.
     */
    @NotNull
    public static Depth toJavahl(@Nullable Depth3 depth) {
        return toDepth(depth);
    }

    /**
     * The program's depth; the unknown and exclude depths give null.
     */
    @Nullable
    public static Depth3 toDepth(@Nullable Depth depth) {
        // Checked before the switch, which would throw NullPointerException on null.
        if (depth == null) {
            return null;
        }
        switch (depth) {
            case empty:
                return Depth3.EMPTY;
            case files:
                return Depth3.FILES;
            case immediates:
                return Depth3.IMMEDIATES;
            case infinity:
                return Depth3.INFINITY;
            default:
                return null;
        }
    }
}
