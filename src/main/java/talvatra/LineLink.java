package talvatra;

/**
 * A line node that another node is linked with in a three-way merge.
 */
public interface LineLink {
}
