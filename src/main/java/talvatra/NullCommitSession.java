/*
 * Acts both as a session factory that never creates a session and as a session that does nothing.
 * As a factory it returns null. As a session it reports itself invalid, ignores callbacks and
 * disposal, and takes its name from ComponentFactory.withProPrefix applied to the given text.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NullCommitSession implements CommitSession, SessionFactoryCreator {

    private final String message;

    public NullCommitSession(String s) {
        message = ComponentFactory.withProPrefix(s);
    }

    @Override
    @Nullable
    public CommitSession createSession(
            @NotNull LocalRoot root,
            @NotNull RepoUrl url,
            ChooserContext context,
            @Nullable BugtraqConfig properties,
            DialogDisplayer displayer
    ) {
        return null;
    }

    @Override
    public String getName() {
        return message;
    }

    @Override
    public void setCallback(ValueCallback consumer) {}

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void dispose() {}
}
