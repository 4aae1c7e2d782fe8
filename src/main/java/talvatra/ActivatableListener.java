/*
 * Listener contract that adds a single on/off switch, setActive, to NamedEntry2.
 */
package talvatra;

public interface ActivatableListener extends NamedEntry2 {
	void setActive(boolean active);
}
