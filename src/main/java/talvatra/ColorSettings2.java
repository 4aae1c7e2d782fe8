/*
 * Holds nine package-private text fields and has no methods.
 */
package talvatra;

public final class ColorSettings2 {
	String title;
	String subtitle;
	String caption;
	String header;
	String footer;
	String prefix;
	String suffix;
	String tooltip;
	String hint;
}
