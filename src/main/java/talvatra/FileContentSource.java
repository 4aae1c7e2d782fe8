/*
 * Supplies the stream for a property file through FileSystemUtils, rethrowing SubversionException
 * as IOException so callers only deal with the InputStreamSource contract.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

class FileContentSource implements InputStreamSource {
   final File file;
   final StatusLoader owner;

   FileContentSource(StatusLoader owner, File file) {
      super();
      this.owner = owner;
      this.file = file;
   }

   @NotNull
   @Override
   public InputStream openStream() throws IOException {
      InputStream stream;
      try {
         stream = FileSystemUtils.openFileStream(this.file);
      } catch (SubversionException e) {
         throw new IOException(e);
      }

      return stream;
   }
}
