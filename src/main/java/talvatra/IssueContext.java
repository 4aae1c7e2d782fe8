/*
 * Extends the prompt factory with getters for the tracker settings, the proxy configuration and
 * the layout store. JiraContext implements it and loads the settings lazily.
 */
package talvatra;

import com.miratra.app.gui.GuiContract;

/**
 * What the JIRA issue source needs from the application: the bug tracker settings (credentials,
 * certificates, stored queries), the proxy settings, the dialog layout store and a password prompt
 * for a given dialog displayer.
 */
public interface IssueContext extends AuthenticationPromptFactory {
    BugtrackerSettings getSettings();

    HttpProxySettings getHttpConfig();

    GuiContract getLayoutSettings();
}
