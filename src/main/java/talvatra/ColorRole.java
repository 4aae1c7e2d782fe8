package talvatra;

/**
 * A role a highlighted character is drawn in; a colour provider maps each role to its colour.
 */
public interface ColorRole {
}
