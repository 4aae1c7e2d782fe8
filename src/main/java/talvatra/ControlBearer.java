/*
 * Marker interface: a ControlHolder that adds no members of its own.
 */
package talvatra;

public interface ControlBearer extends ControlHolder {
}
