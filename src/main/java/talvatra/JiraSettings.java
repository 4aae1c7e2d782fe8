/*
 * The per-server view the REST client reads. It gives the base URL and the credentials, which may
 * prompt the user, together with the certificate store and an SSL error slot that the client
 * writes back after each request.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The connection to one JIRA server as the REST client sees it: its base URL, the credentials
 * (asked for when none are stored), the stored certificates and the place to report SSL problems.
 */
public interface JiraSettings {
    /**
     * The server URL, ending with a slash.
     */
    @NotNull
    String getBaseUrl();

    /**
     * @throws AbortException when the user cancels the prompt for it
     */
    @NotNull
    String getUserName();

    /**
     * @throws ProxyAuthException when the stored password can't be unlocked
     * @throws AbortException     when the user cancels the prompt for it
     */
    @NotNull
    String getPassword() throws ProxyAuthException;

    /**
     * Accepts null, unlike getUserName, which is annotated never to return it.
     */
    void setUserName(@Nullable String userName);

    /**
     * The SSL failure of the last request, or null after a successful request.
     */
    void setSslError(@Nullable String error);

    /**
     * Holds the accepted server certificates and the client certificates.
     */
    @NotNull
    BugtrackerSettings getBugtrackerSettings();

    /**
     * Null when no questions may be asked, e.g. for loading in the background.
     */
    @Nullable
    DialogDisplayer getDisplayer();
}
