/*
 * Gives the log view of a DefaultCommitSession a bugtraq message formatter, but only when the
 * configuration is non-null and BugtraqConfig.getProperties returns a non-null value for it.
 * Otherwise it returns null.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

class ViewProvider implements TextOutputProvider {

    final BugtraqConfig selection;
    final DefaultCommitSession owner;

    ViewProvider(DefaultCommitSession owner, BugtraqConfig properties) {
        this.owner = owner;
        selection = properties;
    }

    @Override
    @Nullable
    public TextOutput getTextOutput() {
        return selection != null && BugtraqConfig.getProperties(selection) != null ?
                new BugtraqMessageFormatter(selection) : null;
    }
}
