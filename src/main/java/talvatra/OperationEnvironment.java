/*
 * Gives the output window and its tasks everything they need from the application as non-null
 * getters. The exceptions are createClient, which builds new authentication callbacks on each call
 * from an optional cancel flag and displayer, and getExpirable, the one method without a nullness
 * annotation.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the output window and the tasks it runs need from the application: settings, the client's
 * authentication and offline mode, the repository services and the application's window actions.
 */
public interface OperationEnvironment {

    /**
     * The application's preferences, kept apart from the settings new client configurations are
     * made from.
     */
    @NotNull
    ApplicationPreferences getPreferences();

    /**
     * The settings new client configurations are made from.
     */
    @NotNull
    AppSettings2 getAppSettings();

    /**
     * Authentication callbacks for one client; the flag, if given, is set when the user cancels a
     * login, and the displayer shows the login dialogs.
     */
    @NotNull
    AuthnCallbackSource createClient(@Nullable SyncFlag cancelled, @Nullable DialogDisplayer displayer);

    /**
     * The offline mode the clients follow.
     */
    @NotNull
    OfflineMode getClientOptions();

    /**
     * The locator of the open windows, which the log views of the output window use.
     */
    @NotNull
    Locator getRepositoryInfo();

    /**
     * The store of the revisions the user knows.
     */
    @NotNull
    TransactionStore getTransactionStore();

    /**
     * The source of the current selection.
     */
    @NotNull
    SelectionSource getSelectionSource();

    /**
     * The format source, which getProject returns under that name.
     */
    @NotNull
    FormatSource getProject();

    /**
     * The log cache the output window's choosers read.
     */
    @NotNull
    RepositoryLogCache getRepositoryManager();

    /**
     * The settings of the output window, among them whether it closes after success.
     */
    @NotNull
    ServerSettings getOutputSettings();

    @NotNull
    UiSettings getWorkingCopyManager();

    /**
     * The branch comparator holder, which getLayoutManager returns under that name.
     */
    @NotNull
    BranchComparatorHolder getLayoutManager();

    /**
     * The application's services, through which the output window's log views run their clients.
     */
    @NotNull
    ApplicationContext getApplicationContext();

    /**
     * The licence whose licensed features decide whether client configurations read the
     * working-copy settings.
     */
    Expirable getExpirable();
}
