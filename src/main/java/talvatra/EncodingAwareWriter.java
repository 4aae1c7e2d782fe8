/*
 * Wraps an OutputStream in a Writer using the encoding named by the settings. It falls back to the
 * platform default charset when no encoding is set or the name is not supported.
 */
package talvatra;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

final class EncodingAwareWriter implements WriterOpener
{
  // Members
  // =========================================================================

  private static final Logger2 log = Loggers.getLogger("talvatra.io.encoding");
  private final EncodingSettings settings;

  // Constructors
  // =========================================================================

  public EncodingAwareWriter(EncodingSettings settings)
  {
    this.settings = settings;
  }

  // Methods
  // =========================================================================

  public Writer openWriter(@NotNull OutputStream out)
  {
    // The encoding is read on every call, so changes to the settings affect writers opened later.
    String encoding = settings.getEncoding();
    if (encoding != null)
    {
      try
      {
        Writer writer = new OutputStreamWriter(out, encoding);
        if (writer != null)
        {
          return writer;
        }
      }
      catch (UnsupportedEncodingException uee)
      {
        // An unknown encoding name is logged rather than thrown, and the default-charset writer
        // below is returned instead.
        log.error("Could not create writer for encoding '" + encoding + "'", uee);
      }

      // else: just shoot
    }

    Writer writer = new OutputStreamWriter(out);
    if (writer == null)
    {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return writer;
  }
}
