/*
 * Starts the show-diff flow for the selected item. execute resolves the item's repository URL,
 * records whether the item is a directory, and queues a ShowDiffJob. That job resolves the
 * controller's URL with its Subversion context and hands off to DiffRunnable and DiffCallback,
 * which read this action's context, parent context, settings provider and cache settings.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShowDiffAction extends AbstractNodeAction {

    @Nullable
    public static ShowDiffAction create(@NotNull final ActionSelection selection, final RepositoryController context, final LogHost parentContext, final Locator settingsProvider, final PanelFactory cacheSettings) {
        // Returns null, and so creates no action, unless the selection's rule reports isExpired as
        // true.
        if (!selection.getRule().isExpired())
            return null;
        return new ShowDiffAction(selection, context, parentContext, settingsProvider, cacheSettings);
    }

    final RepositoryController context;
    @NotNull
    final LogHost parentContext;
    @NotNull
    final Locator settingsProvider;
    @NotNull
    final PanelFactory cacheSettings;

    private ShowDiffAction(@NotNull final ActionSelection selection, final RepositoryController context, @NotNull final LogHost parentContext, @NotNull final Locator settingsProvider, @NotNull final PanelFactory cacheSettings) {
        super(selection);
        this.context = context;
        this.parentContext = parentContext;
        this.settingsProvider = settingsProvider;
        this.cacheSettings = cacheSettings;
        initialize();
    }

    @Override
    protected boolean isEnabled(@NotNull final ActionSelection selection) {
        if (!super.isEnabled(selection))
            return false;

        return selection.getItem() != null;
    }

    protected void execute(@NotNull final ActionSelection selection) {
        // isEnabled also requires a non-null item.
        BrowserNode item = Log2.requireNonNull(selection.getItem());

        final RepoUrl url = item.resolveRepository();
        // Only a RepositoryNode counts as a directory; DiffCallback later negates this flag, so
        // any other item is handled as a file.
        final boolean isDirectory = item instanceof RepositoryNode;

        final SvnFieldContext fieldContext = context.getFieldContext();
        // The same session object is passed twice: once as the job's client context and once as
        // the taskContext that DiffCallback later hands to GraphBuilder.
        final ClientContext2 clientContextFactory = context.createSession();
        final ContextConsumer queue = context.getRequestQueue();
        queue.accept(new ShowDiffJob(this, clientContextFactory, context.getDisplayer(), fieldContext, isDirectory, url, queue, clientContextFactory));
    }

    @Override
    protected void perform(@NotNull final Object o) {
        execute((ActionSelection) o);
    }

    @Override
    protected boolean isApplicableTo(@NotNull final Object o) {
        return isEnabled((ActionSelection) o);
    }
}
