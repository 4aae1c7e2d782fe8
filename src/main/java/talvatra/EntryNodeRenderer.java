/*
 * A TransactionColumn formatter that turns a revision entry into the paths of its children, joined
 * in iteration order.
 */
package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the paths an entry changed, separated by commas, e.g. "trunk/a.txt, trunk/b.txt"; it comes
 * with the file count column.
 */
public final class EntryNodeRenderer extends TransactionColumn {
    public EntryNodeRenderer(@NotNull TransactionStatusModel model) {
        super(model);
    }

    @NotNull
    @Override
    protected String format(@NotNull RevisionEntry entry) {
        StringBuilder text = new StringBuilder();
        for (Iterator<RevisionChildEntry> it = entry.getChildren().iterator(); it.hasNext(); ) {
            text.append(it.next().getPath3());
            // The separator is appended only when another child follows, so there is no trailing
            // comma. An entry with no children gives an empty string.
            if (it.hasNext()) {
                text.append(", ");
            }
        }
        return text.toString();
    }
}
