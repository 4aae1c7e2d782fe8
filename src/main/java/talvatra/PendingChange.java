package talvatra;

/**
 * A directory node paired with whether its change event is forced.
 */
class PendingChange
{
    final DirectoryNode node;
    final boolean forced;

    PendingChange(DirectoryNode node, boolean forced) {
        this.node = node;
        this.forced = forced;
    }
}
