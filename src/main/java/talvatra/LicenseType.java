/*
 * Fixed license kinds as typed constants; the private constructor permits no others, and toString
 * yields each name.
 */
package talvatra;

public class LicenseType {
  public static final LicenseType LICENSED = new LicenseType("licensed");
  public static final LicenseType DEMO = new LicenseType("demo");

  private final String name;

  private LicenseType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
