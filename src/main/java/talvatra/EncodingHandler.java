/*
 * Opens readers and writers for files according to EncodingSettings. When the settings name an
 * encoding, each call builds a direct encoding reader or writer from a snapshot of the current
 * encoding and EOL style, and the EolStreams delegate is skipped. Only when no encoding is set
 * does the delegate, built once with the system line separator, do the work. Settings are read on
 * every call, so changes between calls take effect.
 */
package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * A class that handles file encoding and EOL conversion.
 */
public final class EncodingHandler implements EncodingStreams
{
  private final EncodingSettings settings;
  private final EncodingStreams delegate;


  public EncodingHandler(@NotNull EncodingSettings settings)
  {
    this.settings = settings;

    EncodingAwareReader reader = new EncodingAwareReader(settings);
    EncodingAwareWriter writer = new EncodingAwareWriter(settings);

    // The delegate's reader and writer share these settings but are used only while getEncoding
    // returns null, so they then use the platform charset.
    this.delegate = new EolStreams(reader, writer, LineSeparator.SYSTEM, true);
  }


  /**
   * Opens a Reader for the specified InputStream.
   *
   * @param streamSource the input stream
   * @return the opened Reader
   * @throws IOException if the operation fails
   */
  @NotNull
  public Reader openReader(@NotNull InputStreamSource streamSource) throws IOException
  {
    String encoding = settings.getEncoding();
    if (encoding != null)
    {
      // EncodingAwareReader uses only the encoding from this snapshot; the EOL style is carried
      // along unchanged.
      EncodingAwareReader encodingAwareReader = new EncodingAwareReader(new FixedEncodingSettings(encoding, settings.getEolStyle()));
      Reader reader = encodingAwareReader.openReader(streamSource);
      if (reader == null)
      {
        throw new IllegalStateException("@NotNull method must not return null");
      }
      return reader;
    }
    Reader reader = delegate.openReader(streamSource);
    if (reader == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return reader;
  }

  @NotNull
  public Writer openWriter(@NotNull OutputStream outputStream) throws IOException
  {
    String encoding = settings.getEncoding();
    if (encoding != null)
    {
      FixedEncodingSettings encodingSettings = new FixedEncodingSettings(encoding, settings.getEolStyle());
      EncodingAwareWriter writer = new EncodingAwareWriter(encodingSettings);
      Writer delegate = writer.openWriter(outputStream);
      if (delegate == null)
      {
        throw new IllegalStateException("@NotNull method must not return null");
      }
      return delegate;
    }
    Writer writer = this.delegate.openWriter(outputStream);
    if (writer == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return writer;
  }

  /**
   * A null EOL style is replaced by Settings.DEFAULT_EOL_STYLE before LineSeparator.fromString
   * parses it.
   */
  public LineSeparator getEolPolicy()
  {
    String configuredEolStyle = settings.getEolStyle();
    if (configuredEolStyle == null)
    {
      configuredEolStyle = Settings.DEFAULT_EOL_STYLE;
    }
    LineSeparator eolStyle = LineSeparator.fromString(configuredEolStyle);
    return eolStyle;
  }

  @NotNull
  public String getEffectiveEncoding()
  {
    String encoding = settings.getEncoding();
    // Falls back to Settings.DEFAULT_ENCODING when the settings name no encoding.
    String effectiveEncoding = encoding != null ? encoding : Settings.DEFAULT_ENCODING;
    if (effectiveEncoding == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return effectiveEncoding;
  }

  public String getEolStyleName()
  {
    return settings.getEolStyle();
  }
}
