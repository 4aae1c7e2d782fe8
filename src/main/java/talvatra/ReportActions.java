package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The keyboard shortcuts entry that every window offers in one of its menus: its action id and the
 * menu item. The add methods are one operation under the names the windows' menu builders use.
 */
public final class ReportActions {
    public static final ActionId REPORT = ActionId.of("help-keyboardShortcuts");
    public static final ActionId KEY = REPORT;
    public static final ActionId ACTIONS = REPORT;

    private ReportActions() {
    }

    /**
     * Appends the shortcuts item to the menu and defines its label.
     */
    public static void addActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        menu.addAction(REPORT);
        keyBindings.defineAction(REPORT, DialogMessages.withEllipsis("Keyboard Shortcuts"));
    }

    public static void addStopItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addActions(menu, keyBindings);
    }

    public static void addFilterActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addActions(menu, keyBindings);
    }

    public static void addReportItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addActions(menu, keyBindings);
    }

    public static void addReportActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addActions(menu, keyBindings);
    }

    public static void addTo(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addActions(menu, keyBindings);
    }

    public static void register(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addActions(menu, keyBindings);
    }
}
