/*
 * The entry point for dock layouts, which are trees of LayoutSpec folders, LayoutTab tabs and
 * LayoutItem panels. Trees come from the factory methods, findItem searches them, copy trims them
 * to their shown part, format turns them into text and parse turns text back into a tree. Writing
 * is spread over the nodes, since each node's format appends its own text and then its children's.
 * Reading is done by the private Parser, a recursive descent over a single position in the string
 * that accepts no whitespace and reports the first error as an IOException.
 */
package talvatra;

import java.io.IOException;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates, copies, searches and (de)serializes dock layouts.
 * <p>
 * The text form: a folder is {@code (node,node,...)}, a tab is
 * {@code [selected|name:size:offset:+,...]} with {@code +} for a docked and {@code -} for a hidden
 * item; the root is a folder.
 */
public final class LayoutIO {
    private LayoutIO() {
    }

    /**
     * A node of a dock layout: a folder ({@link LayoutSpec}) or a tab ({@link LayoutTab}).
     */
    public abstract static class LayoutNode {
        /**
         * Kept in step with the folder's node list by LayoutSpec's insertNode and attachNode.
         */
        LayoutSpec parent;

        LayoutNode() {
        }

        /**
         * The folder holding this node, or null for the root.
         */
        public LayoutSpec getParent() {
            return parent;
        }

        /**
         * The weight of this node in its parent folder: its width when the parent's children lie
         * side by side (parentVertical), else its height.
         */
        public abstract int getWeight(boolean parentVertical);

        abstract void accept(@NotNull LayoutVisitor visitor);

        /**
         * A copy with the docked items only, or null when nothing would be shown.
         */
        @Nullable
        abstract LayoutNode copyDocked();

        abstract void format(@NotNull StringBuilder out);
    }

    /**
     * A new, empty root folder.
     */
    @NotNull
    public static LayoutSpec createDefault() {
        return new LayoutSpec();
    }

    /**
     * createLayout, newLayout and create are aliases of createDefault; each call returns a
     * separate empty folder.
     */
    @NotNull
    public static LayoutSpec createLayout() {
        return createDefault();
    }

    @NotNull
    public static LayoutSpec newLayout() {
        return createDefault();
    }

    @NotNull
    public static LayoutSpec create() {
        return createDefault();
    }

    /**
     * Names are non-empty and made of letters, digits, '-', '_' and '.', so they need no quoting in
     * the text form.
     */
    public static boolean isValidName(@Nullable String name) {
        // Null and empty names both fail, which matches parseName, which cannot read an empty
        // name.
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!isNameChar(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The item of that name, docked or not, or null.
     */
    @Nullable
    public static LayoutItem findItem(@NotNull String name, @NotNull LayoutSpec layout) {
        // The search is depth first in child order, so when a name occurs twice the first
        // occurrence wins. Any node that is not a tab is treated as a folder.
        for (Iterator it = layout.getNodes().iterator(); it.hasNext(); ) {
            final LayoutNode node = (LayoutNode) it.next();
            final LayoutItem item = node instanceof LayoutTab ? ((LayoutTab) node).findItem(name) : findItem(name, (LayoutSpec) node);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    @Nullable
    public static LayoutItem load(@NotNull String name, @NotNull LayoutSpec layout) {
        return findItem(name, layout);
    }

    /**
     * A copy of the part that is shown: hidden items, and tabs and folders left empty, are left out.
     */
    @NotNull
    public static LayoutSpec copy(@NotNull LayoutSpec layout) {
        // copyDocked on the root returns null when no item is docked; a new empty folder is
        // returned in that case, so callers always get a layout.
        final LayoutSpec copy = (LayoutSpec) layout.copyDocked();
        return copy != null ? copy : new LayoutSpec();
    }

    @NotNull
    public static String format(@NotNull LayoutSpec layout) {
        final StringBuilder out = new StringBuilder();
        layout.format(out);
        return out.toString();
    }

    @NotNull
    public static String dump(@Nullable LayoutSpec layout) {
        // Unlike format, this accepts null and writes the word null.
        return layout != null ? format(layout) : "null";
    }

    @NotNull
    public static LayoutSpec parse(@NotNull String text) throws IOException {
        // The whole text must be one folder, and expectEnd rejects anything after it, even a
        // trailing space or newline. Duplicate names are not checked here; LayoutSpec.validate
        // does that.
        final Parser parser = new Parser(text);
        final LayoutSpec layout = parser.parseFolder();
        parser.expectEnd();
        return layout;
    }

    static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.';
    }

    private static final class Parser {
        private final String text;
        /**
         * The index of the next unread character; every method advances it past what it consumed.
         */
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        /**
         * Example: "([a|a:10:20:+],([b|b:5:5:-]))" yields a folder holding a tab and a nested
         * folder, and "()" yields an empty folder, which is allowed.
         */
        LayoutSpec parseFolder() throws IOException {
            expect('(');
            final LayoutSpec folder = new LayoutSpec();
            if (!peek(')')) {
                do {
                    // An opening parenthesis starts a nested folder; anything else must be a tab.
                    folder.addNode(peek('(') ? parseFolder() : parseTab());
                } while (skip(','));
            }
            expect(')');
            return folder;
        }

        LayoutTab parseTab() throws IOException {
            expect('[');
            // The selected name may be left empty, as in "[|x:1:2:+]", which stores null.
            final String selected = peek('|') ? null : parseName();
            expect('|');
            final LayoutTab tab = new LayoutTab();
            // A tab needs at least one item, so "[a|]" fails with "name expected".
            do {
                final String name = parseName();
                expect(':');
                final int size = parseInt();
                expect(':');
                final int offset = parseInt();
                expect(':');
                final boolean docked;
                if (skip('+')) {
                    docked = true;
                } else {
                    expect('-');
                    docked = false;
                }
                tab.addItem(new LayoutItem(name, size, offset, docked));
            } while (skip(','));
            expect(']');
            // The selected name is set after the items are added and is not checked to be one of
            // them.
            tab.setSelectedName(selected);
            return tab;
        }

        String parseName() throws IOException {
            final int start = pos;
            while (pos < text.length() && isNameChar(text.charAt(pos))) {
                pos++;
            }
            if (pos == start) {
                throw error("name expected");
            }
            return text.substring(start, pos);
        }

        int parseInt() throws IOException {
            final int start = pos;
            // Only digits are read, so a sign is never accepted; no digits at all, or a value
            // beyond the int range, both end in "number expected".
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
            try {
                return Integer.parseInt(text.substring(start, pos));
            } catch (NumberFormatException e) {
                throw error("number expected");
            }
        }

        boolean peek(char c) {
            return pos < text.length() && text.charAt(pos) == c;
        }

        boolean skip(char c) {
            if (!peek(c)) {
                return false;
            }
            pos++;
            return true;
        }

        void expect(char c) throws IOException {
            if (!skip(c)) {
                throw error("'" + c + "' expected");
            }
        }

        void expectEnd() throws IOException {
            if (pos != text.length()) {
                throw error("end expected");
            }
        }

        /**
         * The message gives the index reached and the whole text; for example, "(()" gives "')'
         * expected at 3 in '(()'".
         */
        IOException error(String message) {
            return new IOException(message + " at " + pos + " in '" + text + "'");
        }
    }
}
