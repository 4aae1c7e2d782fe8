package talvatra;

/**
 * The items a workspace window lists.
 */
public interface Listing {
}
