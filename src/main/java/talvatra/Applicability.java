/*
 * Defines three ordered applicability levels, each with a name and a rank: STATUS 2, COMMANDS 1
 * and NONE 0. VALUES lists them for lookup by name, and isAtLeast compares two levels by rank.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Applicability extends NamedType {
    public static final Applicability STATUS = new Applicability("status", 2);
    public static final Applicability COMMANDS = new Applicability("commands", 1);
    public static final Applicability NONE = new Applicability("none", 0);
    public static final List VALUES;
    private final int rank;

    static {
        VALUES = Collections.unmodifiableList(Arrays.asList(new Applicability[]{STATUS, COMMANDS, NONE}));
    }

    /**
     * Compares ranks only, so isAtLeast(STATUS, COMMANDS) is true (2 >= 1) and isAtLeast(NONE,
     * COMMANDS) is false. Either null argument throws a NullPointerException.
     */
    public static boolean isAtLeast(Applicability applicability, Applicability other) {
        return applicability.rank >= other.rank;
    }

    private Applicability(String name, int rank) {
        super(name);
        this.rank = rank;
    }
}
