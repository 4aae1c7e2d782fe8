package talvatra;

/**
 * Ids of the application-wide actions that every project window binds: the help contents and the
 * update checks. The ids are interned, so they name the same entries as the help menu's ids.
 */
public final class AppActionIds {
    public static final ActionId helpActions = MenuActionIds.exit;
    public static final ActionId updateCheckNow = ActionIds.helpCheckForNewVersion;
    public static final ActionId updateCheckLatest = ActionIds.helpCheckForLatestBuild;
    public static final ActionId updateCheckDemo = ActionId.of("help-check-demo");

    private AppActionIds() {
    }
}
