/*
 * Holds one remembered merge source as plain fields that are written to and read back from the
 * merge settings through Visitable. of fills it from a location URL and a source target. create
 * gives an empty entry for accept(ConfigReader) to fill. getTarget rebuilds the source target from
 * the stored URL and revision.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A merge source last used for a location: the location URL, and the source URL and revision, kept
 * in the merge settings.
 */
public final class MergeLastSource implements Visitable {
  private RepoUrl url;
  private RepoUrl sourceUrl;
  /**
   * Boxed so it can be null, both when coming from of and when the config holds no value.
   */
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

  /**
   * The source merged into the location with the given URL.
   */
  @NotNull
  public static MergeLastSource of(@NotNull RepoUrl url, @NotNull RepositoryTarget source) {
    final MergeLastSource lastSource = new MergeLastSource();
    lastSource.url = url;
    lastSource.sourceUrl = source.getUrl();
    lastSource.revision = source.getRevision();
    return lastSource;
  }

  /**
   * The source that was merged from, at the revision of this entry.
   */
  @NotNull
  public RepositoryTarget getTarget() {
    return RepositoryTarget.of(sourceUrl, revision);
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
    // Writes the same three keys the reader reads, so a written entry reads back with the same
    // values.
    SvnPropertyValues.setValue(writer, "url", url);
    SvnPropertyValues.setValue(writer, "sourceUrl", sourceUrl);
    writer.setLong("revision", revision);
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    // Each read falls back to the current value, so on an entry from create a key missing from the
    // config leaves that field null.
    url = SvnPropertyValues.getValue(reader, "url", url);
    sourceUrl = SvnPropertyValues.getValue(reader, "sourceUrl", sourceUrl);
    revision = reader.getLong("revision", revision);
  }
}
