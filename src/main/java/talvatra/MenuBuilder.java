/*
 * Holds an ordered list of top-level menu structures and turns them into SWT menu items through a
 * MenuProvider, with each entry wrapping one MenuStructure. buildMenu creates each entry's item
 * and then assigns mnemonics across all created items in one pass. removeEmpty can prune
 * structures first so that empty menus are dropped before building.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class MenuBuilder implements MenuDefinition {
    private final List items;

    public void visit(@NotNull MenuVisitor visitor) {
        for (TopLevelMenuEntry entry : (List<TopLevelMenuEntry>) items) {
            visitor.addSubMenu(entry.getNode());
        }
    }

    public MenuBuilder() {
        items = new ArrayList();
    }

    public void add(@NotNull MenuStructure node) {
        insert(items.size(), node);
    }

    public void insert(int index, @NotNull MenuStructure node) {
        items.add(index, new TopLevelMenuEntry(node));
    }

    public void buildMenuBar(@NotNull ActionRegistry registry, MenuRegistrar menuRegistrar, @NotNull Shell shell) {
        buildMenu(registry, menuRegistrar, new MenuBarProvider(this, shell));
    }

    public void buildMenu(@NotNull ActionRegistry registry, MenuRegistrar menuRegistrar, MenuProvider provider) {
        MnemonicBuilder mnemonicBuilder = MnemonicBuilder.create();

        for (Object items1 : items) {
            TopLevelMenuEntry entry = (TopLevelMenuEntry) items1;
            MenuItem menuItem = entry.createMenuItem(registry, menuRegistrar, provider);
            // An entry that yields null is skipped, so it takes no part in mnemonic assignment.
            if (menuItem == null) continue;

            mnemonicBuilder.addMenuItem(menuItem);
        }

        mnemonicBuilder.apply();
    }

    public void removeEmpty() {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            TopLevelMenuEntry entry = (TopLevelMenuEntry) iterator.next();
            MenuStructure node = entry.getNode();
            // Visibility is refreshed before the count check because refreshing removes children.
            // A menu holding only separators ends with zero children and is dropped.
            node.refreshVisibility();
            if (node.childCount() == 0) {
                iterator.remove();
            }
        }
    }
}
