package talvatra;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Provides streams of data.
 */
public interface InputStreamSource {

  /**
   * Opens a new stream to read the underlying data from.
   *
   * @return A stream to read interesting data from.  Will not be {@code null}.
   * @throws IOException If an I/O error occurs.
   */
  @NotNull
  InputStream openStream() throws IOException;

  /**
   * Returns a human-readable text describing the source of data.
   */
  @Override
  String toString();
}
