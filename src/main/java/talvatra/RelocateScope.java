/*
 * Fixed set of three relocation scopes, each pairing a stored key with a description shown as its
 * name. save writes the key, or null when no scope is given. load maps a stored key back to its
 * constant, returns the fallback when nothing is stored, and throws BugException for an unknown
 * key.
 */
package talvatra;

import com.miratra.app.gui.Named;

public final class RelocateScope implements Named {
  public static void save(ConfigWriter writer, String fieldName, RelocateScope type) {
    writer.setString(fieldName, type != null ? type.key : null);
  }

  public static RelocateScope load(ConfigReader reader, String fieldName, RelocateScope fallbackValue) {
    String value = reader.getString(fieldName, (String) null);
    if (value == null) {
      return fallbackValue;
    }

    if (ROOT.key.equals(value)) {
      return ROOT;
    } else if (SELECTED_RECURSIVE.key.equals(value)) {
      return SELECTED_RECURSIVE;
    } else if (SELECTED_VIEW.key.equals(value)) {
      return SELECTED_VIEW;
    }

    throw new BugException(value);
  }

  /**
   * The constructor is private, so only these three instances exist and callers compare them with
   * ==.
   */
  public static final RelocateScope ROOT = new RelocateScope("root", "Always root directory");
  public static final RelocateScope SELECTED_RECURSIVE = new RelocateScope("selected-recursive", "Selected directory recursively");
  public static final RelocateScope SELECTED_VIEW = new RelocateScope("selected-view", "Selected directory (recursively if set for view)");

  private final String key;
  private final String description;

  private RelocateScope(String key, String description) {
    this.key = key;
    this.description = description;
  }

  /**
   * The key is returned here, while getName returns the description.
   */
  @Override
  public String toString() {
    return key;
  }

  @Override
  public String getName() {
    return description;
  }
}
