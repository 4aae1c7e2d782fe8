package talvatra;

/**
 * A leaf of a container node.
 */
public interface LeafNodeApi extends NodeApi {
}
