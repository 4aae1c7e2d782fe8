/*
 * Action that starts a background job to fetch property history for the log entries shown in a
 * panel. Its enablement depends on the panel's model having entries. When run, it takes the
 * table's location, the model's client context and the panel's entries, wraps them in a
 * PropertyRevisionsJob, and passes the job to the consumer rather than running it here.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertyDiffAction extends ActionBase<LogModel> {
    private final DialogDisplayer context;
    private final LogTable selection;
    private final LogPanelController view;
    private final ContextConsumer consumer;

    @Nullable
    public static PropertyDiffAction create(@NotNull LogModel model, LogTable selection, LogPanelController view,
                                            ContextConsumer consumer, DialogDisplayer context) {
        final Expirable root = model.getRepositoryContext().getLogFetcher();
        // Returns null unless the repository context's log fetcher reports expired.
        if (!root.isExpired())
            return null;
        return new PropertyDiffAction(model, selection, view, consumer, context);
    }

    private PropertyDiffAction(@NotNull LogModel model, LogTable selection, LogPanelController view, ContextConsumer consumer,
                               DialogDisplayer ctx) {
        super(model);
        this.selection = selection;
        this.view = view;
        this.consumer = consumer;
        this.context = ctx;
        // The refresh comes after all fields are set, because isEnabled reads the view.
        refreshEnabled();
    }

    @Override
    protected boolean isEnabled(@NotNull LogModel model) {
        if (model.isEnabled())
            return false;
        // The check looks at the panel view's own model, not at the model this action is bound to.
        return view.getModel().hasEntries();
    }

    @Override
    protected void execute(@NotNull LogModel model) {
        final CopyFrom root = selection.getLocation();
        final ClientContext2 context2 = model.getTarget();
        // The entries are read with false here, unlike the copy actions, which list entries with
        // true.
        final List selected = view.getModel().getEntries(false);
        final PropertiesController listener = view.getPropertiesController();
        final PropertyRevisionsJob job = new PropertyRevisionsJob(context2, context, root, selected, listener, view.getModel());
        consumer.accept(job);
    }
}
