/*
 * A named repository location stored as "name" and "url" strings through the config writer and
 * reader. When reading, each key falls back to the current value if it is absent. A URL that fails
 * to parse is logged as a warning and leaves the previous url in place, while the name read just
 * before it is still applied. COMPARATOR orders repositories by name.
 */
package talvatra;

import java.util.Comparator;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public class Repository implements VersionedObject {
  private static final Logger2 LOG = Loggers.getLogger("talvatra.repository");
  public static final Comparator COMPARATOR = new RepositoryNameComparator();
  private String name;
  private RepoUrl url;

  @Override
  public String toString() {
      return this.name + " (" + this.url + ")";
  }

  public String getName() {
      return this.name;
  }

  public void setName(String name) {
      this.name = name;
  }

  public RepoUrl getUrl() {
      return this.url;
  }

  public void setUrl(RepoUrl url) {
      this.url = url;
  }

  @Override
  public void accept(@NotNull ConfigWriter writer) {
      writer.setString("name", this.name);
      // A missing url is written as a null string, and reading a null string back sets url to
      // null.
      writer.setString("url", this.url != null ? this.url.toEncodedString() : null);
  }

  @Override
  public void accept(@NotNull ConfigReader reader) {
      this.name = reader.getString("name", this.name);

      try {
          String urlString = reader.getString("url", this.url != null ? this.url.toEncodedString() : null);
          this.url = urlString != null ? RepoUrl.parse(urlString) : null;
      } catch (SubversionException e) {
          LOG.warn(e.getMessage());
      }
  }
}
