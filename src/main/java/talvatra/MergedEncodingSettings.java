/*
 * Layers two encoding sources. The wrapped settings' encoding wins when it is non-null; otherwise
 * the holder's encoding field is read on each call, so a later setEncoding shows through.
 */
package talvatra;

class MergedEncodingSettings implements EncodingSettings
{
  final EncodingSettings fallback;
  final RepositoryCacheHolder owner;

  MergedEncodingSettings(RepositoryCacheHolder repositoryConfig, EncodingSettings configHandler)
  {
    owner = repositoryConfig;
    fallback = configHandler;
  }


  public String getEncoding()
  {
    String dialogEncoding = fallback != null ? fallback.getEncoding() : null;
    if (dialogEncoding != null)
    {
      return dialogEncoding;
    }
    return owner.encoding;
  }

  /**
   * The EOL style comes only from the wrapped settings, and is null when there are none.
   */
  public String getEolStyle()
  {
    String eolStyle = fallback != null ? fallback.getEolStyle() : null;
    return eolStyle;
  }
}
