package talvatra;

import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * Creates readers on top of stream sources.
 */
public interface ReaderOpener {

  /**
   * Creates a reader from the provided source-based stream.
   *
   * @param streamSource A stream source that can be opened to a stream.
   * @return A reader for the data.
   * @throws IOException If an I/O error occurs.
   */
  @NotNull
  Reader openReader(@NotNull InputStreamSource streamSource) throws IOException;
}
