/*
 * Holds one url and revision pair and copies it to or from the config under the keys "url" and
 * "revision".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A URL and revision last used as switch source, kept in the switch settings.
 */
public final class SwitchLastSource implements Visitable {
  private RepoUrl url;
  private Long revision;

  /**
   * An empty entry for the config reader to fill.
   */
  @NotNull
  public static SwitchLastSource create() {
    return new SwitchLastSource();
  }

  private SwitchLastSource() {
  }

  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    SvnPropertyValues.setValue(writer, "url", url);
    writer.setLong("revision", revision);
  }

  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    // Each read passes the current field value as its last argument, so an entry fresh from create
    // passes nulls.
    url = SvnPropertyValues.getValue(reader, "url", url);
    revision = reader.getLong("revision", revision);
  }
}
