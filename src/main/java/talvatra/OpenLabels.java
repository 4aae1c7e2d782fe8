/*
 * Holds one static accessor that returns the fixed label "Open".
 */
package talvatra;

public final class OpenLabels {
	public static String openLabel() {
		return "Open";
	}
}
