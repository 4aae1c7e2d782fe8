/*
 * Composes a file name into Unicode NFC, but only when running on a Mac. On other systems, or for
 * null, the name is returned unchanged.
 */
package talvatra;

import java.text.Normalizer;

/**
 * Turns file names as the file system reports them into the form the rest of the application
 * compares: the Mac file system hands out names in decomposed Unicode, which is composed here.
 */
public final class NameDecoder {

  private NameDecoder() {
  }

  public static String decode(String name) {
    if (name == null || !SystemInfo.isMac()) {
      return name;
    }
    // E.g. an e followed by a combining acute accent, two chars, becomes the single precomposed é.
    return Normalizer.normalize(name, Normalizer.Form.NFC);
  }
}
