package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

/**
 * Creates writers on top of output streams.
 */
public interface WriterOpener {

  /**
   * Creates a writer that writes to the given stream.
   */
  @NotNull
  Writer openWriter(@NotNull OutputStream outputStream) throws IOException;
}
