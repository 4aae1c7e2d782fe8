/*
 * Creates commit sessions according to the license. An enterprise license yields a
 * DefaultCommitSession for the URL, and any other license yields a NullCommitSession named with
 * the default session's name; the root argument is not used.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SessionFactory implements SessionFactoryCreator {

    final License config;

    SessionFactory(License license) {
        this.config = license;
    }

    @Override
    public CommitSession createSession(
            @NotNull LocalRoot root,
            @NotNull RepoUrl url,
            ChooserContext context,
            @Nullable BugtraqConfig properties,
            DialogDisplayer displayer
    ) {
        return config.isEnterprise() ?
                new DefaultCommitSession(url, context, properties, displayer, null) :
                new NullCommitSession(DefaultCommitSession.sessionId);
    }
}
