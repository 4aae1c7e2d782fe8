/*
 * Opens a reader over a stream source's bytes and decodes them with the platform's default
 * charset, because no charset is passed to InputStreamReader.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the text of a stream source for collecting its lines, in the platform's default encoding.
 */
final class LineCollector implements ReaderOpener {

  @NotNull
  @Override
  public Reader openReader(@NotNull InputStreamSource streamSource) throws IOException {
    // Each call opens the source's stream, and closing the returned reader closes that stream as
    // well.
    return new InputStreamReader(streamSource.openStream());
  }
}
