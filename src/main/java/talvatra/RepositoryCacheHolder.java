/*
 * Keeps a repository-level encoding, stored and loaded under the "encoding" config key.
 * createHandler places the given settings in front of it, so this encoding is used only when they
 * name none.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RepositoryCacheHolder implements RepositoryCache, Visitable
{
  String encoding;

  @NotNull public EncodingHandler createHandler(EncodingSettings settings)
  {
    EncodingSettings merged = new MergedEncodingSettings(this, settings);
    EncodingHandler handler = new EncodingHandler(merged);
    if (handler == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return handler;
  }

  public String getEncoding()
  {
    return encoding;
  }

  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  public void accept(@NotNull ConfigWriter configWriter)
  {
    configWriter.setString("encoding", encoding);
  }

  public void accept(@NotNull ConfigReader configReader)
  {
    // The current value is passed as the default, so a missing key leaves it unchanged.
    this.encoding = configReader.getString("encoding", this.encoding);
  }
}
