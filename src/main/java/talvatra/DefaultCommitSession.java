/*
 * A commit session that wraps a log browser opened on one repository URL. The constructor layers
 * the given chooser context with a ContextSource, which resolves every URL to the target, and with
 * a ViewProvider for bugtraq formatting. It then creates the browser, sets its revision to the
 * target and marks it loaded. SessionFactory creates instances through the package-private
 * constructor; setCallback hands the consumer on to the browser, and the session always reports
 * itself valid.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultCommitSession implements CommitSession {

    static final String sessionId = CommitMessages.getFromLogLabel();

    private final LogBrowser session;

    @NotNull
    public static SessionFactoryCreator createFactory(License license) {
        return new SessionFactory(license);
    }

    private DefaultCommitSession(
            @NotNull RepoUrl target,
            ChooserContext context,
            @Nullable BugtraqConfig properties,
            DialogDisplayer displayer
    ) {
        ChooserContext context2 = ChooserContext.withLocation(
                new ViewProvider(this, properties),
                ChooserContext.withRepository(new ContextSource(this, context, target), context)
        );

        WorkingCopyContext ctx = new WorkingCopyContext(context2);
        ctx.setRevision(RepositoryTarget.create(target, null));

        session = LogBrowser.createBrowser(ctx, context2, displayer, null);
        session.markLoaded();
    }

    @Override
    public String getName() {
        return sessionId;
    }

    @Override
    public void setCallback(ValueCallback consumer) {
        session.showAttached(consumer);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Disposal does nothing here, and the browser is not released by this method.
     */
    @Override
    public void dispose() {}

    // Entry point for SessionFactory; the factory argument is not used.
    DefaultCommitSession(RepoUrl target, ChooserContext context, BugtraqConfig properties,
                         DialogDisplayer displayer, SessionFactory factory) {
        this(target, context, properties, displayer);
    }
}
