/*
 * Converts repository values to and from the strings and longs of ConfigWriter and ConfigReader.
 * URLs pass through their encoded string and are parsed back canonically; paths pass through
 * getPath and fromString. A default is converted to the stored form and handed to the reader, so a
 * missing key comes back through the same parse as a stored value.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

/**
 * Stores repository URLs, paths and URL-at-revision values as strings in the settings: URLs in
 * their encoded form, a revision under the key plus ".revision".
 */
public final class SvnPropertyValues {
  private SvnPropertyValues() {
  }

  @Nullable
  public static String toStringValue(@Nullable RepoUrl url) {
    return url != null ? url.toEncodedString() : null;
  }

  @SneakyThrows
  @Nullable
  public static RepoUrl parseValue(@Nullable String value) {
    // SneakyThrows lets a checked parse failure leave this method undeclared.
    return value != null ? RepoUrl.parseCanonical(value) : null;
  }

  public static void setValue(@NotNull ConfigWriter writer, String key, @Nullable RepoUrl url) {
    writer.setString(key, toStringValue(url));
  }

  /**
   * A missing key gives the default; a stored null gives null.
   */
  @Nullable
  public static RepoUrl getValue(@NotNull ConfigReader reader, String key, @Nullable RepoUrl defaultValue) {
    // The default is encoded before the read, so a default URL comes back reparsed from its
    // encoded form rather than as the same object.
    String value = reader.getString(key, toStringValue(defaultValue));
    return parseValue(value);
  }

  public static void setPathValue(@NotNull ConfigWriter writer, String key, @Nullable RepositoryPath path) {
    writer.setString(key, path != null ? path.getPath() : null);
  }

  @Nullable
  public static RepositoryPath getPathValue(@NotNull ConfigReader reader, String key, @Nullable RepositoryPath defaultValue) {
    String value = reader.getString(key, defaultValue != null ? defaultValue.getPath() : null);
    // A null default with a missing key gives null.
    return value != null ? RepositoryPath.fromString(value) : null;
  }

  public static void setRevisionValue(@NotNull ConfigWriter writer, String key, @Nullable RepositoryTarget target) {
    setValue(writer, key, target != null ? target.getTarget() : null);
    // Both keys are always written, for example "repo" and "repo.revision"; a null target writes
    // null to both.
    writer.setLong(key + ".revision", target != null ? target.getRevision() : null);
  }

  @Nullable
  public static RepositoryTarget getRevisionValue(@NotNull ConfigReader reader, String key, @Nullable RepositoryTarget defaultValue) throws ConfigException {
    RepoUrl url = getValue(reader, key, defaultValue != null ? defaultValue.getTarget() : null);
    Long revision = reader.getLong(key + ".revision", defaultValue != null ? defaultValue.getRevision() : null);
    // A missing or null URL gives null even when a revision is stored; a null revision is passed
    // on to ofNullable.
    return url != null ? RepositoryTarget.ofNullable(url, revision) : null;
  }

  /**
   * Writes the URLs as a collection of strings.
   */
  public static void setValues(@NotNull ConfigWriter writer, String key, @NotNull Collection urls) throws ConfigException {
    List values = new ArrayList(urls.size());
    for (Iterator it = urls.iterator(); it.hasNext();) {
      // A null element becomes a null string.
      values.add(toStringValue((RepoUrl) it.next()));
    }
    writer.setCollection(key, values);
  }

  /**
   * Replaces the contents of urls with the stored URLs; a missing key leaves urls unchanged.
   */
  public static void getValues(@NotNull ConfigReader reader, String key, @NotNull Collection urls) throws ConfigException {
    // values starts with the current URLs encoded, which serve as the default for the read.
    List values = new ArrayList();
    for (Iterator it = urls.iterator(); it.hasNext();) {
      values.add(toStringValue((RepoUrl) it.next()));
    }
    reader.getCollection(key, values);
    // urls is cleared only after the read; when the key is missing the loop rebuilds the same URLs
    // from those defaults.
    urls.clear();
    for (Iterator it = values.iterator(); it.hasNext();) {
      RepoUrl url = parseValue((String) it.next());
      // Null strings in the stored collection are left out.
      if (url != null) {
        urls.add(url);
      }
    }
  }
}
