/*
 * GroupField whose items are repository URLs shown by their display string. toLabel casts each
 * value to RepoUrl, so only RepoUrl items may be set, as RevisionPanel.updatePath does.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class PathTreeModel extends GroupField {
    final RevisionPanel panel;

    PathTreeModel(RevisionPanel panel, ComboInput input) {
        super(input);
        this.panel = panel;
    }

    @NotNull
    protected String pathText(@NotNull RepoUrl url) {
        return url.toDisplayString();
    }

    @Override
    @NotNull
    protected String toLabel(@NotNull Object value) {
        return this.pathText((RepoUrl)value);
    }
}
