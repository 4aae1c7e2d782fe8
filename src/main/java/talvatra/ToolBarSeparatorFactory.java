/*
 * Creator of blank ToolBarSeparatorItem instances, registered in ToolBarStructure.registerTypes.
 */
package talvatra;

final class ToolBarSeparatorFactory implements CreatorFunction
{
    @Override
    public Visitable create() {
        return ToolBarSeparatorItem.create();
    }
}
