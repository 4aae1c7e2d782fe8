package talvatra;

public abstract class AbstractNode extends MenuVisitor
{
    protected AbstractNode()
    {
    }

    /**
     * Adds a sub menu.
     *
     * @param subMenu  A sub menu, must not be <code>null</code>
     */
    @Override
    public void addSubMenu(MenuStructure subMenu)
    {
        // Visiting lets the sub menu call back into this builder for each of its own entries.
        if (subMenu == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Double dispatch: the sub menu drives which add methods run on this node.
        subMenu.visit(this);
    }
}
