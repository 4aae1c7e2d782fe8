/*
 * Persistent model of a toolbar: an ordered list of button and separator items, plus the visible,
 * textBelowIcon and hideDisabled flags. Visitors walk the items to fill a StretchingToolBar, to
 * test for stretching separators, or to feed the editor. bindButtons sets the text placement and
 * hands layoutItems a listener that later calls bindItems to add the entries. registerTypes maps
 * persisted type names to classes and factories for saving and loading.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ToolBarStructure implements Visitable
{
    /**
     * Each name is the persisted key for its class, and each factory makes a blank instance for
     * the reader to fill.
     */
    public static void registerTypes(final TypeRegistry registry) {
        registry.register("ToolBarStructure", ToolBarStructure.class, new ToolBarStructureFactory());
        registry.register("ToolBarSeparator", ToolBarSeparatorItem.class, new ToolBarSeparatorFactory());
        registry.register("ToolBarButton", ToolBarButtonItem.class, new ToolBarButtonFactory());
    }

    /**
     * Holds ToolBarButtonItem and ToolBarSeparatorItem objects; visit casts each one to
     * EventHandler.
     */
    private final List items;
    private boolean visible;
    private boolean textBelowIcon;
    /**
     * Package-private and read by MenuItemAdder; it starts false and is neither saved nor loaded
     * here.
     */
    boolean hideDisabled;

    public ToolBarStructure() {
        this.items = new ArrayList();
        this.visible = true;
        this.textBelowIcon = true;
        this.hideDisabled = false;
    }

    public boolean isTextBelowIcon() {
        return this.textBelowIcon;
    }

    public void setTextBelowIcon(final boolean selected) {
        this.textBelowIcon = selected;
    }

    public void addButton(final ActionId itemId) {
        if (itemId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Appends by inserting at the current size.
        this.insertButton(this.items.size(), itemId);
    }

    /**
     * n must be from 0 to size, or List.add throws IndexOutOfBoundsException; n = 0 puts the
     * button first.
     */
    public void insertButton(final int n, final ActionId itemId) {
        if (itemId == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        this.items.add(n, new ToolBarButtonItem(itemId));
    }

    public void addSeparator(final boolean stretching) {
        this.insertSeparator(this.items.size(), stretching);
    }

    public void insertSeparator(final int n, final boolean stretching) {
        this.items.add(n, new ToolBarSeparatorItem(stretching));
    }

    public void bindButtons(final StretchingToolBar toolBar, final ActionRegistry actionRegistry) {
        if (toolBar == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (actionRegistry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Text placement is set before layoutItems runs the rebuild listener.
        toolBar.setTextBelow(this.textBelowIcon);
        toolBar.layoutItems(new StructureRebuildListener(this, toolBar, actionRegistry));
    }

    public void bindItems(final StretchingToolBar stretchingToolBar, final ActionRegistry actionRegistry) {
        if (stretchingToolBar == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (actionRegistry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Items are visited in list order, so toolbar entries follow the structure's order.
        this.visit(new MenuItemAdder(this, stretchingToolBar, actionRegistry));
    }

    /**
     * True only if a stretching separator exists; [button, fixed] gives false, while [fixed,
     * stretching] gives true.
     */
    public boolean hasSeparators() {
        final boolean[] b = { false };
        this.visit(new SeparatorDetector(this, b));
        return b[0];
    }

    void visit(final ToolBarVisitor visitor) {
        final Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            ((EventHandler)iterator.next()).handle(visitor);
        }
    }

    void clear() {
        this.items.clear();
    }

    @Override
    public void accept(final ConfigWriter writer) throws ConfigException {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // hideDisabled is not among the saved values.
        writer.setCollectionElements("items", this.items);
        writer.setBoolean("textBelowIcon", this.textBelowIcon);
        writer.setBoolean("visible", this.visible);
    }

    @Override
    public void accept(final ConfigReader reader) throws ConfigException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        reader.getCollectionStrict("items", this.items);
        // A missing key keeps the current value, so a fresh structure loads both flags as true.
        this.textBelowIcon = reader.getBoolean("textBelowIcon", this.textBelowIcon);
        this.visible = reader.getBoolean("visible", this.visible);
    }
}
