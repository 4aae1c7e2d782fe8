/*
 * Turns the items of a state into clipboard text. A subclass says which items belong to a state,
 * whether each is supported and what text it shows, and both matches and run walk the same
 * children. A caller can check matches to decide whether the column applies, then call run to
 * copy.
 */
package talvatra;

import java.util.Iterator;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtUtils;

/**
 * A text column over the items of a state: for each item the state yields, the column gives one
 * line of text, and running it copies those lines to the clipboard.
 */
public abstract class ColumnBase {
    /**
     * Needed to reach this display's clipboard.
     */
    @NotNull
    private final Display display;

    protected ColumnBase(@NotNull Display display) {
        this.display = display;
    }

    /**
     * Whether the column has a text for item within state.
     */
    protected abstract boolean accepts(Object item, Object state);

    protected abstract String getText(Object item, Object state);

    /**
     * The items of state that the column describes.
     */
    protected abstract Iterable children(Object state);

    /**
     * True when state yields at least one item and the column accepts each of them.
     */
    public boolean matches(@NotNull Object state) {
        // No items means no match, so an empty state never makes the column apply.
        boolean any = false;
        for (Iterator it = children(state).iterator(); it.hasNext(); ) {
            if (!accepts(it.next(), state)) {
                return false;
            }
            any = true;
        }
        return any;
    }

    /**
     * Copies the texts of the items of state to the clipboard, one per line in the items' order;
     * items without a text are left out.
     */
    public void run(@NotNull Object state) {
        final StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Iterator it = children(state).iterator(); it.hasNext(); ) {
            final String text = getText(it.next(), state);
            if (text == null) {
                continue;
            }
            if (!first) {
                // The separator goes only between texts that were kept, so skipped items leave no
                // blank lines: the texts a, null, b give a, separator, b.
                builder.append(Settings.SEPARATOR);
            }
            builder.append(text);
            first = false;
        }
        // When no item has a text, an empty string is copied.
        SwtUtils.copyToClipboard(builder.toString(), display);
    }
}
