/*
 * Five static factories each return an anonymous Column that differs only in getText, which reads
 * one value from the item. Column turns that single method into both halves of FilterContext:
 * matches reports whether getText gives text, and apply calls getText again and copies the result
 * using the display captured at creation. Nothing is cached, so each call reads the item's current
 * state.
 */
package talvatra;


import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtUtils;

/**
 * The copy columns of the Output view: each tells whether an output item has its value (a path
 * node or a log entry) and copies that value to the clipboard.
 */
public final class StatusColumns {

    private StatusColumns() {
    }

    /**
     * Copies the name of the item's path.
     */
    @NotNull
    public static FilterContext create(@NotNull Display display) {
        return new Column(display) {
            @Override
            protected String getText(@NotNull StatusItem item) {
                PathNode node = item.getPathNode();
                // An item without a path node yields null, so this column does not match it.
                return node != null ? node.getName() : null;
            }
        };
    }

    /**
     * Copies the full repository path of the item.
     */
    @NotNull
    public static FilterContext createPath(@NotNull Display display) {
        return new Column(display) {
            @Override
            protected String getText(@NotNull StatusItem item) {
                PathNode node = item.getPathNode();
                return node != null ? node.getEntry().getPath() : null;
            }
        };
    }

    /**
     * Copies the path of the item relative to the repository root.
     */
    @NotNull
    public static FilterContext createBranch(@NotNull Display display) {
        return new Column(display) {
            @Override
            protected String getText(@NotNull StatusItem item) {
                PathNode node = item.getPathNode();
                return node != null ? node.getEntry().getRelativeString() : null;
            }
        };
    }

    /**
     * Copies the URL of the item's log entry, the source URL its change came from.
     */
    @NotNull
    public static FilterContext createDate(@NotNull Display display) {
        return new Column(display) {
            @Override
            protected String getText(@NotNull StatusItem item) {
                TreeLogEntry entry = item.getLogEntry();
                // The entry and its source URL must both be present; if either is missing, the
                // item does not match.
                return entry != null && entry.getSourceUrl() != null ? entry.getSourceUrl().toString() : null;
            }
        };
    }

    /**
     * Copies the revision number of the item's log entry.
     */
    @NotNull
    public static FilterContext createRevision(@NotNull Display display) {
        return new Column(display) {
            @Override
            protected String getText(@NotNull StatusItem item) {
                TreeLogEntry entry = item.getLogEntry();
                // String.valueOf turns a present revision into text, e.g. a revision of 1234 gives
                // "1234".
                return entry != null && entry.getRevision() != null ? String.valueOf(entry.getRevision()) : null;
            }
        };
    }

    /**
     * An item matches when the column has a text for it; applying copies that text.
     */
    private abstract static class Column implements FilterContext {
        @NotNull
        private final Display display;

        Column(@NotNull Display display) {
            this.display = display;
        }

        @Nullable
        protected abstract String getText(@NotNull StatusItem item);

        @Override
        public boolean matches(@NotNull StatusItem item) {
            // getText runs again on every call, so the answer follows changes to the item.
            return getText(item) != null;
        }

        @Override
        public void apply(@NotNull StatusItem item) {
            String text = getText(item);
            // apply may be called without matches first. An item with no text then copies nothing
            // and leaves the clipboard as it was.
            if (text != null) {
                SwtUtils.copyToClipboard(text, display);
            }
        }
    }
}
