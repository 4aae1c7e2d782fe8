/*
 * Case-insensitive glob match of a host name against one pattern.
 */
package talvatra;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * A host name pattern as in the http.nonProxyHosts setting, such as "*.example.com" or
 * "localhost"; "*" stands for any characters. Host names are compared ignoring case.
 */
final class HostPattern {
  @NotNull
  private final String pattern;

  HostPattern(@NotNull String pattern) {
    // Lowered once here with the root locale, so matches only has to lower the host.
    this.pattern = pattern.toLowerCase(Locale.ROOT);
  }

  public boolean matches(@NotNull String host) {
    return GlobMatcher.matches2(pattern, host.toLowerCase(Locale.ROOT));
  }
}
