/*
 * Builds the revision graph's popup menu from the panel's action registry, split by close calls
 * into three groups: log, diff, refresh, branch filter, copy path, recursive revert and display
 * mode; then properties and select all; then zoom in and zoom out.
 */
package talvatra;

import com.miratra.app.gui.MenuBinder;

class RevisionGraphMenu extends ActionPopupListener {
    final RevisionGraphPanel panel;

    RevisionGraphMenu(RevisionGraphPanel panel, ActionRegistry registry) {
        super(registry);
        this.panel = panel;
    }

    @Override
    protected void populate(MenuBinder menu) {
        menu.popupFor(GraphActionKeys.OPEN_LOG);
        menu.popupFor(GraphActionKeys.SHOW_DIFF);
        Log.logInfo();
        menu.popupFor(GraphActionKeys.REFRESH_GRAPH);
        menu.popupFor(GraphActionKeys.BRANCH_FILTER);
        menu.popupFor(GraphActionKeys.COPY_PATH);
        menu.popupFor(GraphActionKeys.REVERT_RECURSIVE);
        menu.popupFor(GraphActionKeys.DISPLAY_MODE);
        menu.close();
        menu.popupFor(GraphActionKeys.SHOW_PROPERTIES);
        menu.popupFor(GraphActionKeys.SELECT_ALL);
        menu.close();
        menu.popupFor(GraphActionKeys.ZOOM_IN);
        menu.popupFor(GraphActionKeys.ZOOM_OUT);
    }
}
