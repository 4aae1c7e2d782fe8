/*
 * Finds working-copy info for a file by asking the client about the file's directory (the file
 * itself if it is a directory, otherwise its parent) and then each ancestor in turn, returning the
 * first answer. Transient client errors count as no answer and move the search upward, while other
 * client errors propagate.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InfoLookup {

  @Nullable
  public static Info findInfo(@Nullable File file, @NotNull SvnClientAdapter client) throws TalvaTraException, ClientException {
    if (file == null) {
      return null;
    }
    File dir = file.isDirectory() ? file : file.getParentFile();

    while (dir != null) {
      Info info = fetchInfoOrNull(dir, client);
      if (info != null) {
        return info;
      }
      dir = dir.getParentFile();
    }
    return null;
  }

  @Nullable
  private static Info fetchInfoOrNull(File file, SvnClientAdapter client) throws TalvaTraException, ClientException {
    try {
      return client.getInfo(file);
    } catch (ClientException e) {
      if (TalvaTraException.isTransientError(e)) {
        return null;
      }
      throw e;
    }
  }

}
