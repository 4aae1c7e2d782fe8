/*
 * Passes table node events to FileTableController. An added node goes on to handleActivation,
 * while a removed node reaches the empty onClosed and is ignored.
 */
package talvatra;

class TableEventAdapter implements NodeListener
{
    final FileTableController owner;

    TableEventAdapter(FileTableController owner)
    {
        this.owner = owner;
    }

    public void onEvent(ObjectNode2 node)
    {
        owner.handleActivation(node);
    }

    public void onClosed(ObjectNode2 node)
    {
    }

    @Override
    public void onRemoved(TreeNode2 node)
    {
        // This cast, like the one in onAdded, throws ClassCastException for a node that is not an
        // ObjectNode2.
        onClosed((ObjectNode2) node);
    }

    @Override
    public void onAdded(TreeNode2 node)
    {
        onEvent((ObjectNode2) node);
    }
}
