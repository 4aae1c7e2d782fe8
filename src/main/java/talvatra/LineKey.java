package talvatra;

/**
 * Key under which a three-way merge style looks up the colors of a line.
 */
public interface LineKey {
}
