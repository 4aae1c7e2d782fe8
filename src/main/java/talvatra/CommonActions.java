/*
 * Holds the action ids shared by main windows; each is created once when the class loads.
 */
package talvatra;

/**
 * Ids of the actions that every main window offers: exit and the window entries.
 */
public final class CommonActions {
    public static final ActionId EXIT = ActionId.create("exit");
    public static final ActionId NEW_WINDOW = ActionId.create("new-window");
    public static final ActionId NEW_REPOSITORY_BROWSER = ActionId.create("new-repository-browser");
    public static final ActionId OPEN_WINDOW = ActionId.create("open-window");

    /**
     * Private so that the constant holder is never instantiated.
     */
    private CommonActions() {
    }
}
