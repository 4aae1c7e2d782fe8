/*
 * Checkbox column model backed directly by the caller's set of change filters. Checking a row adds
 * its filter to that set and unchecking removes it, so the set itself is the selection. The Object
 * overloads cast and delegate, so a non-ChangeFilter argument throws ClassCastException.
 */
package talvatra;

import java.util.Set;

import com.miratra.app.gui.TableHandler;

final class CommitSelectionModel
        extends SelectionContext {
    private final Set<ChangeFilter> items;

    public static TableHandler create(Set<ChangeFilter> changeFilters) {
        return new CommitSelectionModel(changeFilters);
    }

    private CommitSelectionModel(Set<ChangeFilter> items) {
        this.items = items;
    }

    protected boolean contains(ChangeFilter element) {
        return items.contains(element);
    }

    protected void setSelected(ChangeFilter item, boolean selected) {
        if (selected) {
            this.items.add(item);
        } else {
            this.items.remove(item);
        }
    }

    @Override
    protected void setSelected(Object entryUncasted, boolean selected) {
        ChangeFilter entry = (ChangeFilter) entryUncasted;
        setSelected(entry, selected);
    }

    @Override
    protected boolean contains(Object element) {
        return contains((ChangeFilter) element);
    }
}
