/*
 * Constants only: one id taken from the menu action ids and three made by ActionId.of from fixed
 * strings; the private constructor keeps the class from being instantiated.
 */
package talvatra;

/**
 * Ids of the application-wide actions that every project window binds: the help contents and the
 * update checks. The update checks have ids of their own beside the help menu's checks, which the
 * window binds too, since one id takes one action.
 */
public final class AppActionIds {
    public static final ActionId helpActions = MenuActionIds.exit;
    public static final ActionId updateCheckNow = ActionId.of("update-check-now");
    public static final ActionId updateCheckLatest = ActionId.of("update-check-latest");
    public static final ActionId updateCheckDemo = ActionId.of("help-check-demo");

    private AppActionIds() {
    }
}
