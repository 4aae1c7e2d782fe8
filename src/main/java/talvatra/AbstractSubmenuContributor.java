/*
 * Fills a popup menu from a model that each subclass builds, and keeps the tool menu entries added
 * along the way in items. showAt populates the menu through SubmenuPopulator, which appends
 * entries to items, and show disposes and drops them all.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.PopupMenuHandler;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractSubmenuContributor implements PopupMenuHandler {
    protected AbstractSubmenuContributor(ActionRegistry actionRegistry, ToolLookup toolMenuEntries, ProjectFrame invoker, boolean forFilesNotDirectories) {
        this.actionRegistry = actionRegistry;
        this.toolMenuEntries = toolMenuEntries;
        this.invoker = invoker;
        // Stored inverted, so a contributor built with forFilesNotDirectories true holds false
        // here; SubmenuPopulator compares each tool against this value.
        this.forDirectoriesNotFiles = Boolean.valueOf(!forFilesNotDirectories);
    }

    @Override
    public void showAt(@NotNull Menu menu, Point point) {
        new SubmenuPopulator(this, actionRegistry, true, null, menu).buildFrom(buildModel());
    }

    @Override
    public void show(@NotNull Menu menu) {
        clearItems();
    }

    private void clearItems() {
        Iterator<ToolMenuEntry> itemsIterator = items.iterator();
        while (itemsIterator.hasNext()) {
            ToolMenuEntry toolMenuEntry = itemsIterator.next();
            toolMenuEntry.dispose();
            // Removing through the iterator lets the list be emptied during the walk without a
            // ConcurrentModificationException.
            itemsIterator.remove();
        }
    }

    @NotNull
    protected abstract MenuStructure buildModel();

    final List<ToolMenuEntry> items = new ArrayList<ToolMenuEntry>();
    private final ActionRegistry actionRegistry;
    final ToolLookup toolMenuEntries;
    final ProjectFrame invoker;
    final Boolean forDirectoriesNotFiles;
}
