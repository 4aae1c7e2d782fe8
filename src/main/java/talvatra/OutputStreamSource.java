package talvatra;

import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Creates output streams when they are needed.
 */
public interface OutputStreamSource {

  /**
   * Opens a new output stream when needed.
   *
   * @return A new output stream.  Will not be {@code null}.
   */
  @NotNull
  OutputStream openOutputStream() throws FileNotFoundException;
}
