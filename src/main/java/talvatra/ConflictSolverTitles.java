/*
 * Builds conflict solver window titles; titleFor("a/b.txt") gives "[a/b.txt] - Conflict Solver".
 */
package talvatra;

import java.text.MessageFormat;

public final class ConflictSolverTitles {
    public static String defaultTitle() {
        return "Conflict Solver";
    }

    public static String titleFor(String title) {
        return MessageFormat.format("[{0}] - Conflict Solver", title);
    }
}
