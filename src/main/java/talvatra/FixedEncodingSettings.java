package talvatra;

/**
 * An implementation of EncodingSettings that always returns the
 * same values.
 */
public final class FixedEncodingSettings implements EncodingSettings
{
  private final String mEncoding;
  private final String mEolStyle;

  /**
   * Either value may be null. A null EOL style is treated as the default style.
   */
  public FixedEncodingSettings(String encoding, String eolStyle)
  {
    mEncoding = encoding;
    mEolStyle = eolStyle;
  }

  public String getEncoding()
  {
    return mEncoding;
  }

  public String getEolStyle()
  {
    return mEolStyle;
  }
}
