package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/// <summary>
/// Stores aliases for pathnames.
/// </summary>
public final class PathAliases implements HostSettings {
  /**
   * The "~" alias is added only on platforms with slash separators.
   */
  public static PathAliases createDefault() {
    final PathAliases aliases = createEmpty();
    if (SystemInfo.hasSlashSeparator()) {
      aliases.addAlias("~", Settings.userHome);
    }
    return aliases;
  }

  public static PathAliases createEmpty() {
    return new PathAliases();
  }

  @NotNull
  public static String resolveFile(@NotNull File file) {
    // Builds a fresh default alias set on each call.
    return createDefault().resolve(file.getAbsolutePath());
  }

  /**
   * The map holds each alias target; the list holds aliases newest first.
   */
  private final Map entries = new HashMap();
  private final List order = new ArrayList();

  private PathAliases() {
    // prevent instantiation from outside; use factory method 'createDefault'
  }

  public List getAliases() {
    return Collections.unmodifiableList(order);
  }

  // returns null if the alias is not found
  public String getTarget(String alias) {
    return (String) entries.get(alias);
  }

  public void addAlias(String alias, String realPath) {
    Log2.assertTrue(alias.length() > 0);
    
    // Re-adding an alias moves it to the front and replaces its target.
    order.remove(alias);
    order.add(0, alias);

    // Targets always end in a slash so that "/home/u" does not match "/home/user2".
    entries.put(alias, SlashUtils.ensureTrailingSlash(normalizeSeparators(realPath)));
  }

  // Replaces the leading part of a path that matches an alias target by that alias (eg. the home directory by "~").
  @NotNull
  public String resolve(@NotNull String path) {
    return expand(path, false);
  }

  @NotNull
  public String expand(@NotNull String pathWithPossibleAlias, boolean caseInsensitive) {
    // ensure that the path uses slash separators
    final String unixpath = normalizeSeparators(pathWithPossibleAlias);
    // The replace only swaps characters, so lengths must match for the substring offsets below.
    Log2.assertTrue(unixpath.length() == pathWithPossibleAlias.length());

    final String slashSuffixedPath = SlashUtils.ensureTrailingSlash(unixpath);

    String bestResultSoFar = pathWithPossibleAlias;
    // Starts at the full length so that any match leaving a shorter remainder wins.
    int overlapBestSoFar = pathWithPossibleAlias.length();

    for (Object aList : order) {
      final String alias = (String) aList;
      final String target = (String) entries.get(alias);

      if (StringUtils.startsWith(slashSuffixedPath, target, caseInsensitive)) {
        // Determine the number of characters in the original
        int overlapEnd = pathWithPossibleAlias.length();

        // Path equals the target without its slash, e.g. "/home/u" against "/home/u/"; that extra
        // slash is not in the original.
        if (slashSuffixedPath.length() > pathWithPossibleAlias.length() && slashSuffixedPath.length() == target.length()) {
          // Account for trailing slash on target, and not on pathWithPossibleAlias
          overlapEnd -= 1;
        }

        // Length of translated alias in the original
        final int overlapStart = Math.min(target.length() - 1, overlapEnd);
        // Example: target "/home/u/" (8), path "/home/u/x" (9): overlapStart 7, remaining 2,
        // result "~/x".
        final int remaining = overlapEnd - overlapStart;

        // Strictly smaller remainder wins, so on a tie the alias earlier in order, the newer one,
        // is kept.
        if (remaining < overlapBestSoFar) {
          // Best match so far!
          overlapBestSoFar = remaining;

          // Grab suffix from original
          final String suffix = pathWithPossibleAlias.substring(overlapStart, overlapEnd);

          bestResultSoFar = alias + suffix;
        }
      }
    }
    return bestResultSoFar;
  }
  
  @NotNull
  private String normalizeSeparators(@NotNull String pathWithPossibleAlias) {
    return pathWithPossibleAlias.replace('\\', '/');
  }
}
