/*
 * Extends the repository browser's context with a command UI factory, the message editor factory,
 * the auto-refresh switch, the application paths and the shell notifier.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The application services as the repository browser and the command windows reach them.
 */
public interface ServiceLocator extends RepositoryBrowserContext {

    @NotNull
    CommandUi createCommandUi(@NotNull ApplicationContext context, @NotNull DialogDisplayer displayer);

    @NotNull
    MessageEditorFactory getMessageEditorFactory();

    /**
     * Turns the automatic refresh of the windows on or off.
     */
    @NotNull
    SwitchableComponent getAutoRefreshFlag();

    @NotNull
    AppPaths getAppPaths();

    @NotNull
    ShellNotifier getShellNotifier();
}
