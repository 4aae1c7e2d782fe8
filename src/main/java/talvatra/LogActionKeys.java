/*
 * Constants only: seven keys reuse the log toolbar's ids, so a menu entry and a toolbar button
 * share one action id, while six are created here with ActionId.of from fixed strings.
 */
package talvatra;

/**
 * Ids of the actions in the context menu of the log details; ids shared with the log toolbar are
 * the toolbar's.
 */
public final class LogActionKeys {
    /**
     * Bound to the same object as the toolbar constant, so changing the toolbar id changes this
     * key as well.
     */
    public static final ActionId showChangesKey = LogActions.SHOW_CHANGES;
    public static final ActionId compareKey = LogActions.COMPARE_WORKSPACE;
    public static final ActionId compareWithPreviousKey = ActionId.of("compare-with-previous");
    public static final ActionId annotateKey = LogActions.ANNOTATE;
    public static final ActionId exportKey = LogActions.SAVE_FILE_AS;
    public static final ActionId rollbackKey = LogActions.ROLLBACK;
    public static final ActionId recursiveRevertKey = ActionId.of("revert-recursive");
    public static final ActionId subtreeRevertKey = ActionId.of("revert-subtree");
    public static final ActionId copyMessageKey = LogActions.COPY_REVISION_MESSAGE;
    public static final ActionId changeMessageKey = LogActions.SET_COMMIT_MESSAGE;
    public static final ActionId changeAuthorKey = ActionId.of("change-author");
    public static final ActionId checkoutKey = ActionId.of("checkout");
    public static final ActionId openInBrowserKey = ActionId.of("open-in-browser");

    private LogActionKeys() {
    }
}
