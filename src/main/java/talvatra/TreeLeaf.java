package talvatra;

/**
 * A tree node without children: one changed path.
 */
public interface TreeLeaf extends TreeChild {
}
