/*
 * A factory for commit sessions at a local root and repository URL; implementations may return
 * null when they create no session.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionFactoryCreator {

    @Nullable
    CommitSession createSession(
            @NotNull LocalRoot root,
            @NotNull RepoUrl url,
            @NotNull ChooserContext context,
            @Nullable BugtraqConfig properties,
            @NotNull DialogDisplayer displayer
    );
}
