/*
 * Base class for operations that apply processItem to each root in turn, with progress shown
 * through ProgressIterator under the name given at construction. Subclasses supply only
 * processItem.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class
        ItemCommand implements Operation {
    private final ArrayList items;
    private final String name;

    protected abstract void processItem(LocalRoot root, Context context);

    protected ItemCommand(final List roots, String name) {
        // The roots are copied, so later changes to the caller's list do not alter the items
        // processed.
        this.items = new ArrayList(roots);
        this.name = DialogMessages.withSpacedEllipsis(name);
    }

    @Override
    public EdtRunnable perform(Context svnContext, CommandRequest context, CancelToken cancelToken) {
        for (Iterator iterator = new ProgressIterator(items, context, name); iterator.hasNext();) {
            LocalRoot localRoot = (LocalRoot) iterator.next();
            processItem(localRoot, svnContext);
        }

        // Null means no follow-up callback.
        return null;
    }
}
