/*
 * Both lookups return the position's own partner, so a match found from the left side or the right
 * side is the same block.
 */
package talvatra;

/**
 * Layout of the two panes of a compare view: a block of either pane is matched with its partner
 * on the other side.
 */
public class PaneLayout implements PartnerLookup {
    @Override
    public LinkedPosition getLeftMatch(LinkedPosition position) {
        return position.getPartner();
    }

    @Override
    public LinkedPosition getRightMatch(LinkedPosition position) {
        return position.getPartner();
    }
}
