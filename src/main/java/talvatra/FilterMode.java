/*
 * A fixed set of named filter modes. The private constructor limits the instances to the four
 * constants, and VALUES lists them in declaration order as an unmodifiable list that callers
 * cannot change.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FilterMode extends NamedType {

    public static final FilterMode OFF = new FilterMode("off");
    public static final FilterMode DIRECTORIES_UP = new FilterMode("directories-up");
    public static final FilterMode DIRECTORIES_ONLY = new FilterMode("directories-only");
    public static final FilterMode DIRECTORIES_AND_FILES = new FilterMode("directories-and-files");

    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(
            OFF,
            DIRECTORIES_UP,
            DIRECTORIES_ONLY,
            DIRECTORIES_AND_FILES
    ));

    private FilterMode(String name) {
        super(name);
    }
}
