/*
 * Input source whose openStream returns a new ByteArrayInputStream over the held array on each
 * call, so the bytes can be read more than once.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

final class ByteStreamSource implements InputStreamSource {

  final byte[] bytes;

  ByteStreamSource(final byte[] bytes) {
    this.bytes = bytes;
  }

  @NotNull
  @Override
  public InputStream openStream() {
    return new ByteArrayInputStream(bytes);
  }
}
