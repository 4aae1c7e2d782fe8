package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A URL and revision last used as merge source, kept in the merge settings.
 */
public final class MergeLastSource implements Visitable {
  private RepoUrl url;
  private Long revision;

  /**
   * An empty entry for the config reader to fill.
   */
  @NotNull
  public static MergeLastSource create() {
    return new MergeLastSource();
  }

  private MergeLastSource() {
  }

  @Nullable
  public RepoUrl getUrl() {
    return url;
  }

  /**
   * Null for HEAD.
   */
  @Nullable
  public Long getRevision() {
    return revision;
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    SvnPropertyValues.setValue(writer, "url", url);
    writer.setLong("revision", revision);
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    url = SvnPropertyValues.getValue(reader, "url", url);
    revision = reader.getLong("revision", revision);
  }
}
