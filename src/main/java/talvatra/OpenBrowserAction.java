/*
 * Handler that opens a repository browser window on one selected entry, at that entry's revision.
 * It works on two kinds of selection, a list of targets and a tree selection, and isApplicable
 * accepts either one. The matching perform method passes the single entry to openBrowser, which
 * needs the entry's URL.
 */
package talvatra;

public final class OpenBrowserAction extends ActionHandler2 {

    private final RepositoryBrowserContext context;

    public static OpenBrowserAction create(ActionState state, RepositoryBrowserContext context, ActionContext actionContext) {
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            // Returns null rather than an action when the context's capabilities are unsupported,
            // so callers must cope with having no handler.
            return !actionContext.getCapabilities().isSupported() ? null : new OpenBrowserAction(state, context, actionContext);
        }
    }

    private OpenBrowserAction(ActionState state, RepositoryBrowserContext context, ActionContext actionContext) {
        super(state, actionContext);
        if (state == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else if (context == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (actionContext == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
        } else {
            this.context = context;
            // update() runs only after the null checks pass and context is assigned.
            this.update();
        }
    }

    @Override
    protected boolean isApplicable(ListTargets targets, TargetSet selection) {
        // Example: a list with one entry, a parent and a URL applies even when the tree selection
        // does not; an entry with a null URL qualifies through neither path, so openBrowser's
        // notNull check on the URL holds.
        boolean listApplies = targets.isSingle() && targets.hasParent() && targets.getSingle().getUrl() != null;
        boolean treeApplies = selection.isSingleTarget(true) && selection.anyVersioned(true) && selection.getSingleTarget().getUrl() != null;
        return listApplies || treeApplies;
    }

    @Override
    protected void performWithTargets(ActionState state, TargetSet selection) {
        this.openBrowser(selection.getSingleTarget());
    }

    @Override
    protected void perform(ActionState state, ListTargets targets) {
        this.openBrowser((AbstractEntry) Checks.notNull(targets.getSingle()));
    }

    private void openBrowser(AbstractEntry entry) {
        RepoUrl url = Checks.notNull(entry.getUrl());
        Long revision = entry.getRevision();
        // Only the URL goes into the target, with null as its second part; the revision travels
        // separately and may be null.
        RepositoryBrowserWindow.open(RepositoryTarget.of(url, null), revision, this.context);
    }
}
