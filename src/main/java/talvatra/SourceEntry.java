/*
 * Gathers everything an update check needs: where to ask and how to identify the request, which
 * names to look for, what is installed, how to connect, and which key verifies signed control
 * files. Only getDescription may return null.
 */
package talvatra;

import java.net.URL;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where and as what the application checks for new versions: the update information URL, the
 * product names the information may list it under, the installed build, the connection settings
 * and the key that update control files are signed with.
 */
public interface SourceEntry {

  /**
   * The URL of the update information.
   */
  @NotNull
  URL getUrl();

  /**
   * The name of the check URL's parameter that carries the installation id; "last" followed by it
   * carries the hours since the last check.
   */
  @NotNull
  String getSubtitle();

  /**
   * The product name the update information lists this edition under.
   */
  @NotNull
  String getLabel();

  /**
   * Further names the update information may list this edition under.
   */
  @NotNull
  Collection<String> getAliases();

  /**
   * The user agent the update information is requested with.
   */
  @NotNull
  String getNote();

  /**
   * The seed that places this installation within a staged rollout; null to take every rollout at
   * once.
   */
  @Nullable
  String getDescription();

  /**
   * The update check's own settings and state.
   */
  @NotNull
  ProductImpl getSettings();

  /**
   * The proxy settings for the connection to the update URL.
   */
  @NotNull
  HttpProxySettings getOptions();

  /**
   * The installed build.
   */
  @NotNull
  RemoteEntryInfo getCategory();

  /**
   * The key control files are signed with: the public exponent and the modulus, both
   * {@link FileSignature}s.
   */
  @NotNull
  AuthnResult getContext();
}
