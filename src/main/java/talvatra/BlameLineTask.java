/*
 * Action base class that applies only when the base filter allows it and the selected item is a
 * BlameLine that the subclass accepts. Running the action passes that same selection to process.
 * The selection is read from the context given at construction, not from the provider argument.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

abstract class BlameLineTask extends NegatedFilter<RevisionSourceProvider> {
    private final RevisionSourceProvider context;

    protected abstract void process(BlameLine line);

    protected abstract boolean accepts(BlameLine line);

    protected BlameLineTask(@NotNull final RevisionSourceProvider context) {
        super(context);

        this.context = context;
    }

    @Override
    protected final boolean isApplicable(@NotNull RevisionSourceProvider provider) {
        if (!super.isApplicable(provider))
            return false;

        // The cast assumes any selection is a BlameLine; another type throws ClassCastException.
        BlameLine line = (BlameLine) context.getSelected();
        return line != null && accepts(line);
    }

    @Override
    protected final void runOn(@NotNull RevisionSourceProvider provider) {
        process((BlameLine) Log2.requireNonNull(context.getSelected()));
    }

}
