/*
 * Holds the find settings: a most-recent-first history of at most ten patterns, a
 * regular-expression flag and the last entered pattern. addPattern moves a pattern to the front
 * and drops both duplicates and the oldest entries. The two accept methods write and read these
 * three values under fixed keys, and reads of the string and the flag fall back to their current
 * values.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Basic find configuration
 */
public class FindConfiguration implements Visitable {
  /**
   * Registers this type under the name "FindObjectConfiguration".
   */
  public static void register(TypeRegistry r) {
    r.register("FindObjectConfiguration", FindConfiguration.class, new FindConfigurationFactory());
  }

  private final List patterns = new ArrayList();

  private boolean regularExpressions;

  private String enteredPattern;

  public List getPatterns() {
    // Callers get a read-only view, so the history can only be changed through addPattern and
    // removePattern.
    return Collections.unmodifiableList(patterns);
  }

  public boolean isRegularExpressions() {
    return regularExpressions;
  }

  public void setRegularExpressions(boolean regularExpressions) {
    this.regularExpressions = regularExpressions;
  }

  public void setEnteredPattern(String enteredPattern) {
    this.enteredPattern = enteredPattern;
  }

  public void addPattern(String pattern) {
    // Removing first makes re-adding move a pattern to the front; for example, history [b, a]
    // followed by addPattern(a) gives [a, b].
    removePattern(pattern);
    this.patterns.add(0, pattern);

    // Trim the oldest patterns, keeping at most 10
    while (patterns.size() > 10) {
      patterns.remove(patterns.size() - 1);
    }
  }

  public void removePattern(String pattern) {
    // List.remove(Object) drops one match per call, so the loop repeats until no copy is left.
    while (patterns.remove(pattern)) {}
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      writer.setString("enteredPattern", enteredPattern);
      writer.setCollection("patterns", patterns);
      writer.setBoolean("regularExpressions", regularExpressions);
    }
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      enteredPattern = reader.getString("enteredPattern", enteredPattern);
      reader.getCollection("patterns", patterns);
      regularExpressions = reader.getBoolean("regularExpressions", regularExpressions);
    }
  }
}
