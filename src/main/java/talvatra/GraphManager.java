/*
 * Exposes the revision graph window's key bindings and menu groups under public names, and builds
 * its menus from an action registry. The constants re-export RevisionGraphMenuBuilder ids so
 * callers can bind graph actions through this class.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The menus and key bindings of the revision graph window, with the ids of the graph's own
 * actions under the names the graph panel binds them by.
 */
public abstract class GraphManager extends LogActions {
    /**
     * Each alias stands for the menu builder id on its right. REFRESH, for example, holds
     * MERGE_ARROWS, so a binding is traced by that id and not by the alias.
     */
    public static final ActionId SELECTION_TOGGLE = RevisionGraphMenuBuilder.SHOW_DEAD_TAGS_AND_BRANCHES;
    public static final ActionId SECOND_TOGGLE = RevisionGraphMenuBuilder.JOIN_SAME_LOCATIONS;
    public static final ActionId BRANCH_OPTIONS = RevisionGraphMenuBuilder.COLORING_DEFAULT;
    public static final ActionId ROOT_TOGGLE = RevisionGraphMenuBuilder.COLORING_MERGE;
    public static final ActionId REFRESH = RevisionGraphMenuBuilder.MERGE_ARROWS;
    public static final ActionId MERGE = RevisionGraphMenuBuilder.MERGE_SOURCES;
    public static final ActionId CONTEXT_FILTER = RevisionGraphMenuBuilder.MERGE_CLEAR;
    public static final ActionId PREVIEW = RevisionGraphMenuBuilder.EXPORT;
    public static final ActionId BRANCHES = RevisionGraphMenuBuilder.WINDOW_BRANCHES;

    @NotNull
    public final KeyBindings getActions() {
        // Both accessors are final and only return the inherited groups, so subclasses cannot
        // change what callers receive.
        return getCommandGroups();
    }

    @NotNull
    public final MenuBuilder getRepository() {
        return getMenuGroups();
    }

    /**
     * Builds the window's menus from the actions of the registry.
     */
    public final void attach(@NotNull DefaultActionRegistry registry, @NotNull ActionSource source) {
        installMenu(registry, source);
    }
}
