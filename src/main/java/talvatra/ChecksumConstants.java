/*
 * Supplies ClassChecksum with a space-separated list of encoded class names and the single long
 * value that the XOR of their class files must equal.
 */
package talvatra;

/**
 * The encoded class names and the expected checksum used by
 * {@link ClassChecksum}.
 */
public class ChecksumConstants {

  /**
   * @return the encoded names of the checked classes, separated by spaces.
   */
  public static String getEncodedNames() {
    return "sncuxx|u.{O sncuxx|u.tf sncuxx|u.vw sncuxx|u.vu";
  }

  /**
   * @return the expected checksum.
   */
  public static long getExpectedChecksum() {
    return -3056043918568646519L;
  }
}
