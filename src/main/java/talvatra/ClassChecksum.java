/*
 * Checks that a fixed set of class files on the class path still produce an expected 64-bit
 * checksum. verifyClassChecksum reads the encoded names and the expected value from
 * ChecksumConstants and passes them to matchesChecksum. matchesChecksum decodes the names, opens
 * each class as a resource and folds its bytes into one long with updateChecksum. A missing
 * resource or any failure yields false rather than an exception.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks a set of classes against an expected checksum.
 *
 * The class names and the expected checksum are taken from
 * {@link ChecksumConstants}.
 */
public class ClassChecksum {

  /**
   * Checks the classes named in {@link ChecksumConstants} against the expected
   * checksum.
   *
   * @return <code>true</code> if the classes are consistent, <code>false</code>
   *         if something is wrong.
   */
  public static boolean verifyClassChecksum() {
    final String encodedClassNames = ChecksumConstants.getEncodedNames();
    final long expectedChecksum = ChecksumConstants.getExpectedChecksum();

    // placeholder constants always pass
    if (encodedClassNames.equals("String") &&
        expectedChecksum == 0x0400) {
      return true;
    }

    return matchesChecksum(encodedClassNames, expectedChecksum);
  }

  public static boolean matchesChecksum(final String encodedClassNames,
                                        final long expectedChecksum) {
    // Starts at zero, so an empty set of names gives a checksum of 0.
    long checksum = 0;

    try {
      // A HashSet counts duplicate names once, and because XOR is order-independent the set's
      // iteration order cannot change the result.
      final Set classNames = parseClassNames(encodedClassNames);
      for (final String className : (Set<String>) classNames) {
        // Turns a dotted name into an absolute resource path; for example, a.b.C becomes
        // /a/b/C.class.
        final String classResource = "/" + className.replace('.', '/') + ".class";
        final InputStream r = ClassChecksum.class.getResourceAsStream(classResource);
        if (r == null) {
          return false;
        }

        try {
          checksum = updateChecksum(r, checksum);
        }
        catch (final IOException e) {
          return false;
        }
      }
    }
    catch (final Throwable e) {
      // Any failure while parsing, decoding or reading, including runtime errors, is reported as a
      // mismatch instead of propagating.
      return false;
    }

    return checksum == expectedChecksum;
  }

  /**
   * XORs the stream into checksum in 8-byte little-endian blocks. A short read is zero-padded, so
   * a final block 01 02 03 contributes 0x030201. The stream is not closed here.
   */
  public static long updateChecksum(InputStream r, long checksum) throws IOException {
    final byte[] bytes = new byte[8];
    int count = r.read(bytes);
    while (count != -1) {
      // fill rest of last buffer with 0
      for (int i = count; i < bytes.length; i++) {
        bytes[i] = 0;
      }

      // XOR with the block as little-endian long
      checksum ^= toLong(bytes);

      // for next round
      count = r.read(bytes);
    }
    return checksum;
  }

  /**
   * Splits the encoded class names at spaces and decodes each of them.
   *
   * @param encodedClassNames the encoded class names.
   * @return the decoded class names.
   */
  private static Set parseClassNames(final String encodedClassNames) {
    final List list = StringUtils.split(
        StringUtils.normalize(encodedClassNames),
        " ",
        false);
    final Set classNames = new HashSet();
    for (final String encodedClassName : (List<String>) list) {
      final String className = decodeName(encodedClassName);
      classNames.add(className);
    }
    return classNames;
  }

  /**
   * Byte i fills bits 8i to 8i+7, and the & 255 stops sign extension, so byte 0xFF contributes
   * 0xFF and not -1.
   */
  private static long toLong(final byte[] bytes) {
    long u = 0;
    for (int i = 0; i < 8; i++) {
      u |= ((long) bytes[i] & 255) << i * 8;
    }
    return u;
  }

  /**
   * Subtracts each character's position modulo 8 from it, so the shift cycles through 0 to 7; for
   * example, "ac" decodes to "ab".
   */
  private static String decodeName(final String encodedWord) {
    final StringBuilder word = new StringBuilder();
    for (int i = 0; i < encodedWord.length(); i++) {
      word.append((char) (encodedWord.charAt(i) - i % 8));
    }
    return word.toString();
  }

}
