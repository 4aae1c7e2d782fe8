/*
 * Defines shared action ids for diff windows, plus static helpers that add those ids to a
 * MenuStructure and declare their labels and default keys in KeyBindings. Every helper goes
 * through bind, which appends the id to the menu before defining it, so menu order follows call
 * order. Several constants are aliases holding the same interned ActionId. Many helper methods
 * just forward to one of four builders: edit, find, navigation or settings.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.Accelerators;

/**
 * The text actions that every diff window offers (undo, mode switch, character changes, find and
 * replace, go to line, syntax highlighting and compare settings): their ids, and the menu parts
 * that place them in a menu and define their labels and default keys. The windows register their
 * own action for each id. Several names stand for one id or one menu part, as the windows' menu
 * builders use them.
 */
public final class ActionBinder {
    /**
     * ActionId.of interns names, so each name here maps to one instance however often it is looked
     * up.
     */
    public static final ActionId REFRESH = ActionId.of("edit-undo");
    public static final ActionId SWITCH_MODE = ActionId.of("edit-switch-mode");
    public static final ActionId ACCEPT_CHARACTERS = ActionId.of("edit-accept-characters");
    public static final ActionId REJECT_CHARACTERS = ActionId.of("edit-reject-characters");
    public static final ActionId ACCEPT_ALL = ActionId.of("edit-accept-all");
    /**
     * Alias constants hold the very instance they name, so == holds between them.
     */
    public static final ActionId ACCEPT_ALL_ACTION = ACCEPT_ALL;

    public static final ActionId DIFF_NAVIGATION = ActionId.of("edit-find");
    public static final ActionId DIFF_NAVIGATION_ACTION = DIFF_NAVIGATION;
    public static final ActionId NAVIGATION = DIFF_NAVIGATION;
    public static final ActionId NEXT_DIFF = ActionId.of("edit-find-next");
    public static final ActionId NEXT_DIFFERENCE_ACTION = NEXT_DIFF;
    public static final ActionId NEXT_DIFF_ACTION = NEXT_DIFF;
    public static final ActionId PREVIOUS_DIFF = ActionId.of("edit-find-previous");
    public static final ActionId PREVIOUS_DIFFERENCE_ACTION = PREVIOUS_DIFF;
    public static final ActionId PREVIOUS_DIFF_ACTION = PREVIOUS_DIFF;
    public static final ActionId APPLY = ActionId.of("edit-replace");

    public static final ActionId GO_TO_LINE = ActionId.of("goto-line");
    public static final ActionId GO_TO_LINE_ACTION = GO_TO_LINE;

    public static final ActionId SYNTAX_HIGHLIGHT = ActionId.of("view-syntax-highlighting");
    public static final ActionId PANEL_ACTION = SYNTAX_HIGHLIGHT;
    public static final ActionId COMPARE_SETTINGS = ActionId.of("view-compare-settings");
    public static final ActionId CHANGE_FOCUS = COMPARE_SETTINGS;
    public static final ActionId OPTIONS_ACTION = COMPARE_SETTINGS;

    /**
     * The private constructor leaves the class as a holder of constants and static methods only.
     */
    private ActionBinder() {
    }

    /**
     * Appends the id to the menu and defines its label; the returned builder sets key and icon.
     */
    @NotNull
    public static KeyBindingBuilder bind(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings, @NotNull ActionId id, @NotNull String label) {
        // The menu entry is appended before the definition, so each call places its item at the
        // current end of the menu.
        menu.addAction(id);
        // Calls that chain no key method, such as Accept Characters, declare no default key here.
        return keyBindings.defineAction(id, label);
    }

    @NotNull
    public static KeyBindingBuilder addLayoutAction(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings, @NotNull ActionId id, @NotNull String label) {
        // Same as bind under another name.
        return bind(menu, keyBindings, id, label);
    }

    /**
     * Undo and mode switch, then the actions on character changes.
     */
    public static void addEditItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        // Label "Undo" with the primary modifier plus Z; mode switch gets the primary modifier
        // plus Y.
        bind(menu, keyBindings, REFRESH, "Undo").withKeyCode('Z', Accelerators.primaryModifier);
        bind(menu, keyBindings, SWITCH_MODE, "Switch Mode").withKeyCode('Y', Accelerators.primaryModifier);
        // The separator splits undo and mode switch from the character actions.
        menu.addSeparator();
        bind(menu, keyBindings, ACCEPT_CHARACTERS, "Accept Characters");
        bind(menu, keyBindings, REJECT_CHARACTERS, "Reject Characters");
        bind(menu, keyBindings, ACCEPT_ALL, "Accept All").withKeyCode('A', Accelerators.primaryModifier);
    }

    /**
     * This and the next two methods run the whole edit block. Calling two of them runs bind again
     * for the same ids against the same menu and bindings.
     */
    public static void addMenuActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addEditItems(menu, keyBindings);
    }

    public static void addClipboardActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addEditItems(menu, keyBindings);
    }

    public static void addEditActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addEditItems(menu, keyBindings);
    }

    /**
     * Find, find next and find previous; with withReplace also replace, which only editable views
     * offer.
     */
    public static void addFindItems(@NotNull MenuStructure menu, boolean withReplace, @NotNull KeyBindings keyBindings) {
        // Find gets the primary modifier plus F as its key.
        bind(menu, keyBindings, DIFF_NAVIGATION, DialogMessages.withEllipsis("Find")).withKeyCode('F', Accelerators.primaryModifier);
        // Two strokes are declared: the primary modifier plus G, and F3 with no modifier. Find
        // Previous adds Shift to both.
        bind(menu, keyBindings, NEXT_DIFF, "Find Next").withKeyStrokePair('G', Accelerators.primaryModifier, SWT.F3, 0);
        bind(menu, keyBindings, PREVIOUS_DIFF, "Find Previous").withKeyStrokePair('G', Accelerators.primaryModifier | SWT.SHIFT, SWT.F3, SWT.SHIFT);
        // With withReplace false, no APPLY entry is added to the menu and this method declares no
        // definition for it.
        if (withReplace) {
            bind(menu, keyBindings, APPLY, DialogMessages.withEllipsis("Replace")).withKeyCode('R', Accelerators.primaryModifier);
        }
    }

    public static void addCompareActions(@NotNull MenuStructure menu, boolean withReplace, @NotNull KeyBindings keyBindings) {
        addFindItems(menu, withReplace, keyBindings);
    }

    public static void addFindActions(@NotNull MenuStructure menu, boolean withReplace, @NotNull KeyBindings keyBindings) {
        addFindItems(menu, withReplace, keyBindings);
    }

    public static void addSelectActions(@NotNull MenuStructure menu, boolean withReplace, @NotNull KeyBindings keyBindings) {
        addFindItems(menu, withReplace, keyBindings);
    }

    public static void addNavigationActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        // Go to Line gets the primary modifier plus L.
        bind(menu, keyBindings, GO_TO_LINE, DialogMessages.withEllipsis("Go to Line")).withKeyCode('L', Accelerators.primaryModifier);
    }

    public static void addGoToItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addNavigationActions(menu, keyBindings);
    }

    public static void addViewMenuActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addNavigationActions(menu, keyBindings);
    }

    public static void addSettingsActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        // Neither settings entry gets a default key from this method.
        bind(menu, keyBindings, SYNTAX_HIGHLIGHT, DialogMessages.withEllipsis("Syntax Highlighting"));
        bind(menu, keyBindings, COMPARE_SETTINGS, DialogMessages.withEllipsis("Settings"));
    }

    public static void addViewOptions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addSettingsActions(menu, keyBindings);
    }

    public static void addViewItems(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addSettingsActions(menu, keyBindings);
    }

    public static void addRefreshMenuActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addSettingsActions(menu, keyBindings);
    }
}
