/*
 * A filter whose close is a no-op, so reads go straight to the ZIP stream and its owner must close
 * it.
 */
package talvatra;

import java.io.FilterInputStream;
import java.util.zip.ZipInputStream;

/**
 * Reads the current entry of a ZIP stream; closing it leaves the ZIP stream open, so the next
 * entries can still be read.
 */
final class EntryInputStream extends FilterInputStream {

  EntryInputStream(ZipInputStream in) {
    super(in);
  }

  @Override
  public void close() {
  }
}
