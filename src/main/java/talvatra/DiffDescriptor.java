/*
 * Immutable set of five labels for a comparison window. The package reads the fields directly, and
 * no constructor check enforces the non-null annotations.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Labels of a two-sided comparison: the window title, the short name of each side and the full
 * title of each side.
 */
final class DiffDescriptor {
    @NotNull
    final String title;
    @NotNull
    final String leftName;
    @NotNull
    final String rightName;
    @NotNull
    final String leftTitle;
    @NotNull
    final String rightTitle;

    DiffDescriptor(@NotNull String title, @NotNull String leftName, @NotNull String rightName, @NotNull String leftTitle, @NotNull String rightTitle) {
        this.title = title;
        this.leftName = leftName;
        this.rightName = rightName;
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
    }
}
