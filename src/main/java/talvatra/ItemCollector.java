/*
 * Visitor that turns the items of a toolbar structure into editor entries in visit order. Each
 * separator becomes a new separator entry, and each button goes through the editor's collectItem,
 * which applies the filter set.
 */
package talvatra;

import java.util.List;
import java.util.Set;

class ItemCollector implements ToolBarVisitor
{
    final List items;
    /**
     * May be null, in which case collectItem keeps every button.
     */
    final Set filter;
    final ToolBarEditor editor;

    ItemCollector(final ToolBarEditor editor, final List items, final Set filter) {
        this.editor = editor;
        this.items = items;
        this.filter = filter;
    }

    @Override
    public void visitSeparator(final boolean stretching) {
        this.items.add(this.editor.createSeparator(stretching));
    }

    @Override
    public void visitButton(final ActionId itemId) {
        this.editor.collectItem(itemId, this.filter, this.items);
    }
}
