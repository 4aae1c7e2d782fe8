/*
 * Links one page control to its title and its tree item in the tree dialog; the title is both its
 * string form and the text of its tree item.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

public final class PageCard {
    final Control control;
    private final String title;
    final TreeItem treeItem;

    PageCard(final Control control, final String title, final TreeItem treeItem) {
        this.control = control;
        this.title = title;
        this.treeItem = treeItem;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
