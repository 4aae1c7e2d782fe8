/*
 * Marker interface for ListMovePanel listeners; adds nothing to ItemProvider.
 */
package talvatra;

public interface ListMovePanelListener extends ItemProvider {
}
