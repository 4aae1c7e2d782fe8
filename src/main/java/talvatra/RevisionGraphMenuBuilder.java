/*
 * Builds the revision graph window's menus and toolbar, extending the GraphManager base menus with
 * merge, coloring and branch-window entries. The constructor adds the groups in display order and
 * then drops any that stayed empty. Each public ActionId constant is the key addItem registers an
 * entry under; the actions bound to those ids are defined elsewhere.
 */
package talvatra;

import com.miratra.app.gui.WindowHost;
import org.jetbrains.annotations.NotNull;

public final class RevisionGraphMenuBuilder extends GraphManager {
    public static final ActionId COLORING_DEFAULT = ActionId.of("coloring-default");
    public static final ActionId COLORING_MERGE = ActionId.of("coloring-merge");
    public static final ActionId EXPORT = ActionId.of("export");
    public static final ActionId JOIN_SAME_LOCATIONS = ActionId.of("join-same-locations");
    public static final ActionId MERGE_ARROWS = ActionId.of("merge-arrows");
    public static final ActionId MERGE_CLEAR = ActionId.of("merge-clear");
    public static final ActionId MERGE_SOURCES = ActionId.of("merge-sources");
    public static final ActionId SHOW_DEAD_TAGS_AND_BRANCHES = ActionId.of("show-dead-tags-and-branches");
    public static final ActionId WINDOW_BRANCHES = ActionId.of("window-branches");

    /**
     * The order of these calls is the order in which the groups appear.
     */
    public RevisionGraphMenuBuilder() {
        menuGroups.add(createViewMenu());
        menuGroups.add(createMainToolBar());
        menuGroups.add(createColoringMenu());
        menuGroups.add(createEditMenu());
        menuGroups.add(createRevisionMenu());
        menuGroups.add(createWindowMenu());
        // Groups without items are removed, so an empty section never shows up as an empty menu.
        menuGroups.removeEmpty();
    }

    @Override
    @NotNull
    protected MenuStructure createRevisionMenu() {
        // Keeps the base revision items and appends the merge arrow and merge source items after a
        // separator. Clearing mergeinfo goes in its own section at the end.
        MenuStructure menuDef = super.createRevisionMenu();
        menuDef.addSeparator();
        // The merge arrows entry also carries an icon and a tooltip, so it can appear as a toolbar
        // button as well as a menu item.
        addItem(menuDef, MERGE_ARROWS, RevisionGraphStrings.getShowMergeArrowsLabel()).withIconAndTooltip(AppIcons.getMergeArrows(), RevisionGraphStrings.getMergeArrowsLabel(), RevisionGraphStrings.getShowMergeArrowsDescription());
        addItem(menuDef, MERGE_SOURCES, RevisionGraphStrings.getShowMergeSourcesLabel());
        menuDef.addSeparator();
        addItem(menuDef, MERGE_CLEAR, RevisionGraphStrings.getClearMergeInfoLabel());
        return menuDef;
    }

    @Override
    protected void addWindowItems(MenuStructure menuDef) {
        super.addWindowItems(menuDef);
        // The branches window item is bound to a pair of key strokes in addition to the base
        // window items.
        addItem(menuDef, WINDOW_BRANCHES, "Branches").withKeyStrokePair(53, 4325376, 53, 393216);
    }

    private MenuStructure createViewMenu() {
        MenuStructure menuDef = new MenuStructure(RevisionGraphStrings.getGraphName());

        addItem(menuDef, EXPORT, RevisionGraphStrings.getExportHtmlLabel());
        menuDef.addSeparator();
        // The shared close item is registered through WindowHost into the command groups.
        WindowHost.addCloseMenuItem(menuDef, commandGroups);

        return menuDef;
    }

    private MenuStructure createColoringMenu() {
        // Titled with the branches menu title; it holds the coloring modes, the branch display
        // toggles, and the base view items.
        MenuStructure menuDef = new MenuStructure(MenuTitles.getBranches());

        addItem(menuDef, COLORING_DEFAULT, "Branch Coloring");
        addItem(menuDef, COLORING_MERGE, "Merge Coloring");
        menuDef.addSeparator();
        addItem(menuDef, SHOW_DEAD_TAGS_AND_BRANCHES, RevisionGraphStrings.getShowDeadTagsLabel());
        addItem(menuDef, JOIN_SAME_LOCATIONS, RevisionGraphStrings.getJoinSameLocationsLabel());
        menuDef.addSeparator();
        // The base view items come after the coloring modes and the branch display toggles.
        addViewItems(menuDef);

        return menuDef;
    }

}
