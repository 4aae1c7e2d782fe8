/*
 * Builds a confirmation dialog that names the layout's configured root and the requested root,
 * both formatted by the given formatter, and offers the dismiss button. The checkbox text goes to
 * the base only when allowDefault is set; otherwise null is passed and isUseDefault is always
 * false.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Asks whether a configured tag/branch layout that does not fit the requested URL should be
 * dismissed. When a default is allowed, a checkbox offers to put the default layout for the
 * repository root in its place.
 */
public final class DismissLayoutDialog extends TimedConfirmDialog {
    @NotNull
    private final RepoUrl root;
    private final boolean allowDefault;

    public DismissLayoutDialog(@NotNull TagBranchLayout layout, @NotNull RepoUrl root, @NotNull RepoUrl requestedRoot, boolean allowDefault,
                               @NotNull PathFormatter formatter, @NotNull DialogDisplayer displayer) {
        super(ActionLabels.getDismissLayoutTitle(),
              "The tag/branch layout configured for " + formatter.label(layout.getRoot()) + " does not fit " + formatter.label(requestedRoot) + ".",
              ActionLabels.getDismissHint(),
              ActionLabels.getDismissButton(),
              false,
              allowDefault ? "Use the default layout for " + formatter.label(root) : null,
              displayer);
        this.root = root;
        this.allowDefault = allowDefault;
    }

    @NotNull
    public RepoUrl getRoot() {
        return root;
    }

    /**
     * Whether the default layout should replace the dismissed one; call after the dialog is closed.
     */
    public boolean isUseDefault() {
        // perform is only consulted when allowDefault is true, because the && stops at a false
        // first operand.
        return allowDefault && perform();
    }
}
