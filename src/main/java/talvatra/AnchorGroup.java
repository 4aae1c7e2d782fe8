/*
 * Pairs one Node with an initially empty, mutable list of ties.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

class AnchorGroup
{
    public final Node node;
    public final List ties;
    
    AnchorGroup(final Node node) {
        this.node = node;
        this.ties = new ArrayList();
    }
}
