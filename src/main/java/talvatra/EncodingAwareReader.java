package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;

/**
 * A ReaderOpener that obeys the EncodingSettings interface.
 */
public final class EncodingAwareReader implements EncodingSettings, ReaderOpener
{
  // Members
  // =========================================================================

  private static final Logger2 log = Loggers.getLogger("talvatra.io.encoding");

  private final EncodingSettings settings;

  // Constructors
  // =========================================================================

  public EncodingAwareReader(@NotNull EncodingSettings settings)
  {
    this.settings = settings;
  }

  // Methods
  // =========================================================================


  /**
   * Opens a Reader for the specified InputStream.
   *
   * @param inputStream the input stream
   * @return the opened Reader
   * @throws IOException if the operation fails
   */
  @NotNull public Reader openReader(@NotNull InputStreamSource inputStream) throws IOException
  {
    // The stream is opened before the encoding is checked, so the same stream is wrapped by
    // whichever reader is created below.
    InputStream is = inputStream.openStream();
    String encoding = settings.getEncoding();
    // If the encoding is null or not supported, the reader falls back to the platform default
    // charset. An unsupported encoding is only logged, never thrown.
    if (encoding != null)
    {
      try
      {
        Reader reader = new InputStreamReader(is, encoding);
        if (reader != null)
        {
          return reader;
        }
      }
      catch (UnsupportedEncodingException uee)
      {
        log.error("Could not create reader for encoding '" + encoding + "'", uee);
      }

      // else just do the standard thing
    }

    // Reached when no encoding is set or the JVM rejected it.
    Reader reader = new InputStreamReader(is);
    if (reader == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return reader;
  }


  /**
   * Answers from the wrapped settings on every call. Nothing is cached here.
   */
  public String getEncoding()
  {
    return settings.getEncoding();
  }

  public String getEolStyle()
  {
    return settings.getEolStyle();
  }
}
