/*
 * Static factory for the Keyboard Shortcuts entry. The add methods put the entry into a window's
 * menu and give it its label. create builds the action, which on every run opens a fresh dialog
 * over the window's menu. On OK the dialog copies the edited shortcuts into the manager, and the
 * dialog handler then calls onChanged.
 */
package talvatra;

import com.miratra.app.gui.ShellSizeStates;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The keyboard shortcuts entry that every window offers in one of its menus: its action id, the
 * menu item, and the action that opens the shortcuts dialog. The add methods are one operation
 * under the names the windows' menu builders use, and so are create and createHandler.
 */
public final class ReportActions {
    public static final ActionId REPORT = ActionId.of("help-keyboardShortcuts");
    /**
     * KEY and ACTIONS are the same id as REPORT, so any of the three refers to the one entry.
     */
    public static final ActionId KEY = REPORT;
    public static final ActionId ACTIONS = REPORT;

    private ReportActions() {
    }

    /**
     * Appends the shortcuts item to the menu and defines its label.
     */
    public static void addActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        menu.addAction(REPORT);
        // The same ellipsis label that ShortcutsAction uses as its own text.
        keyBindings.defineAction(REPORT, DialogMessages.withEllipsis("Keyboard Shortcuts"));
    }

    /**
     * This method and every other add method below do exactly what addActions does.
     */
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

    public static void addEditActions(@NotNull MenuStructure menu, @NotNull KeyBindings keyBindings) {
        addActions(menu, keyBindings);
    }

    /**
     * The action opens a dialog listing every item of the window's menu with its shortcut. On OK
     * the shortcuts that differ from the defaults of keyBindings are written to mappings, and
     * onChanged runs so that the windows sharing these shortcuts take them over. The dialog keeps
     * its size in sizes.
     */
    @NotNull
    public static Action2 create(@NotNull KeyStrokeMappings mappings, @NotNull MenuBuilder menu,
                                 @NotNull KeyBindings keyBindings, @NotNull Runnable onChanged,
                                 @NotNull ShellSizeStates sizes, @NotNull DialogDisplayer displayer) {
        return new ShortcutsAction(mappings, menu, keyBindings, onChanged, sizes, displayer);
    }

    @NotNull
    public static Action2 createHandler(@NotNull KeyStrokeMappings mappings, @NotNull MenuBuilder menu,
                                        @NotNull KeyBindings keyBindings, @NotNull Runnable onChanged,
                                        @NotNull ShellSizeStates sizes, @NotNull DialogDisplayer displayer) {
        // Returns the same action as create; there is no separate handler type.
        return create(mappings, menu, keyBindings, onChanged, sizes, displayer);
    }

    /**
     * Keeps everything the dialog needs, so that each perform can build the dialog anew.
     */
    private static final class ShortcutsAction extends Action2 {
        private final KeyStrokeMappings mappings;
        private final MenuBuilder menu;
        private final KeyBindings keyBindings;
        private final Runnable onChanged;
        private final ShellSizeStates sizes;
        private final DialogDisplayer displayer;

        ShortcutsAction(KeyStrokeMappings mappings, MenuBuilder menu, KeyBindings keyBindings, Runnable onChanged,
                        ShellSizeStates sizes, DialogDisplayer displayer) {
            super(DialogMessages.withEllipsis("Keyboard Shortcuts"));
            this.mappings = mappings;
            this.menu = menu;
            this.keyBindings = keyBindings;
            this.onChanged = onChanged;
            this.sizes = sizes;
            this.displayer = displayer;
        }

        @Override
        protected void perform() {
            // The manager starts from the stored shortcuts each time, so a cancelled dialog leaves
            // nothing behind.
            KeyBindingManager manager = new KeyBindingManager(mappings, keyBindings);
            // A new panel is built on every run, from the menu and bindings as they are at that
            // moment.
            ShortcutsDialog dialog = new ShortcutsDialog(AcceleratorPanel.create(menu, keyBindings, displayer), manager,
                    sizes, displayer);
            // The handler receives the option the dialog closed with and alone decides whether
            // onChanged runs.
            dialog.show(new ShortcutsDialogHandler(onChanged));
        }
    }

    /**
     * Runs the change callback only when the dialog was closed with OK.
     */
    private static final class ShortcutsDialogHandler implements DialogOptionHandler {
        private final Runnable onChanged;

        ShortcutsDialogHandler(Runnable onChanged) {
            this.onChanged = onChanged;
        }

        @Override
        public void handleOption(int option) {
            if (option == 2) {
                onChanged.run();
            }
        }
    }

    /**
     * Shows the accelerator table; OK hands the edited shortcuts to the manager, which stores them.
     */
    private static final class ShortcutsDialog extends StandardDialog {
        private final AcceleratorPanel panel;
        private final KeyBindingManager manager;

        ShortcutsDialog(AcceleratorPanel panel, KeyBindingManager manager, ShellSizeStates sizes,
                        DialogDisplayer displayer) {
            super(268437616, displayer);
            this.panel = panel;
            this.manager = manager;
            setTitle("Keyboard Shortcuts");
            loadSizeStateWithDefault("shortcuts", 500, sizes);
        }

        @Override
        protected Control createContent(Composite parent) {
            // The control must exist before applyMappings fills it from the manager.
            Control control = panel.createControl(parent);
            panel.applyMappings(manager);
            return control;
        }

        @Override
        public void performOk() {
            // The edits are handed to the manager before the base class handles OK.
            panel.collectMappings(manager);
            super.performOk();
        }
    }
}
