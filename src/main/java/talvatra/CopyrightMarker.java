package talvatra;

/**
 * Marks a switch whose tag/branch layout root is to be moved along with the switched URL; the
 * switch only checks whether one is present.
 */
public interface CopyrightMarker {
}
