/*
 * An entry that exposes a name and whether it is enabled.
 */
package talvatra;

public interface NamedEntry2 {
	boolean isEnabled();

	String getName();
}
