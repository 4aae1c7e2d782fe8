/*
 * Looks up a file's extension in the client configuration's mime-type table and returns the match
 * as the svn:mime-type property, its value encoded as UTF-8 bytes.
 */
package talvatra;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Works out the properties that the client configuration gives a file: the MIME type that the
 * configured mime-types file names for the file's extension.
 */
final class AttributeReader {

  @NotNull
  private final SvnClientConfig config;

  AttributeReader(@NotNull SvnClientConfig config) {
    this.config = config;
  }

  /**
   * Returns a map of property name to raw value; empty when the configuration names nothing for
   * the file.
   */
  @NotNull
  public Map read(@NotNull File file) {
    final Map result = new HashMap();
    final Map<String, String> mimeTypes = config.getMimeTypes();
    final String name = file.getName();
    final int dot = name.lastIndexOf('.');
    // With no table, no dot, or a trailing dot as in "notes.", there is no extension to look up,
    // so the map stays empty.
    if (mimeTypes == null || dot < 0 || dot == name.length() - 1) {
      return result;
    }

    // The key is the text after the last dot, so for "a.tar.gz" it is "gz".
    final String mimeType = mimeTypes.get(name.substring(dot + 1));
    if (mimeType != null) {
      result.put("svn:mime-type", mimeType.getBytes(StandardCharsets.UTF_8));
    }
    return result;
  }
}
