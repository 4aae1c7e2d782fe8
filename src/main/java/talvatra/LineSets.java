/*
 * Converts an int array of line indexes into a mutable HashSet of Integer. Duplicates collapse
 * into one entry, and an empty array gives an empty set.
 */
package talvatra;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Turns line index arrays into sets.
 */
public final class LineSets {
    private LineSets() {
    }

    @NotNull
    public static Set toSet(@NotNull int[] lines) {
        Set<Integer> result = new HashSet<>();
        for (int line : lines) {
            result.add(line);
        }
        return result;
    }
}
