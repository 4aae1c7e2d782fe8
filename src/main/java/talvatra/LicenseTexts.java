/*
 * Returns a fixed agreement sentence prefix and an HTML anchor holding the license link text.
 */
package talvatra;

public final class LicenseTexts {

  public static String agreementPrefix() {
    return "I understand and agree to all terms and conditions of the";
  }

  public static String licenseLinkHtml() {
    return "<a href=\"dummy\">license agreement</a>";
  }
}
