/*
 * Creator of ToolBarStructure instances with default flags, registered under "ToolBarStructure".
 */
package talvatra;

final class ToolBarStructureFactory implements CreatorFunction
{
    @Override
    public Visitable create() {
        return new ToolBarStructure();
    }
}
