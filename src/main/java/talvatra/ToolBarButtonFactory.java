/*
 * Creator of blank ToolBarButtonItem instances, registered in ToolBarStructure.registerTypes.
 */
package talvatra;

final class ToolBarButtonFactory implements CreatorFunction
{
    @Override
    public Visitable create() {
        return ToolBarButtonItem.create();
    }
}
