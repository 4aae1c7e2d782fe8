/*
 * Pairs a directory with the forced flag that ChangeEventBatcher keeps for each path.
 */
package talvatra;

class PendingChange
{
    final Directory node;
    final boolean forced;

    PendingChange(Directory node, boolean forced) {
        this.node = node;
        this.forced = forced;
    }
}
