package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the update notifications and the survey need of the application: the connection settings
 * and the proxy prompt for its requests, a runner for background work, the running build and the
 * licensee's name.
 */
public interface WorkspaceContext {

  /**
   * The proxy settings the requests go through.
   */
  @NotNull
  HttpProxySettings getPaths();

  /**
   * The prompt for proxy credentials, showing its dialogs through the given displayer, or without
   * one when null.
   */
  @NotNull
  AuthenticationPrompt resolve(@Nullable DialogDisplayer displayer);

  /**
   * Runs background work.
   */
  @NotNull
  Callbacks getView();

  /**
   * The running build.
   */
  @NotNull
  AppInfo getBuild();

  /**
   * The name the licence is registered to; null or empty without one.
   */
  @Nullable
  String getName();
}
