/*
 * Marker interface for ListMoveControl listeners; adds nothing to ItemProvider.
 */
package talvatra;

public interface ListMoveListener extends ItemProvider {
}
