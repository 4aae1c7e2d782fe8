/*
 * Tells what kind of MenuItemDefinition a node holds, by identity with PLACEHOLDER or by the
 * item's class, and gives its label through a NameResolver. getActionId is valid only when
 * notifyDetached returns true, because both depend on the item being an ActionRefSetting.
 */
package talvatra;

/**
 * Tree node wrapping one MenuItemDefinition, with type checks used by the menu tree.
 */
final class MenuItemView extends TreeNode2 {
    private final MenuItemDefinition item;

    public MenuItemView(MenuItemDefinition item) {
        if (item == null) {
            throw new IllegalArgumentException("item must not be null");
        }

        this.item = item;
    }

    public boolean isPlaceholder() {
        return item == MenuItemDefinition.PLACEHOLDER;
    }

    public boolean isSeparator() {
        return item instanceof SeparatorMenuItem;
    }

    public boolean notifyDetached() {
        return item instanceof ActionRefSetting;
    }

    public boolean isSubMenu() {
        return item instanceof SubMenuItem;
    }

    public String getLabel(NameResolver resolver) {
        if (resolver == null) {
            throw new IllegalArgumentException("resolver must not be null");
        }

        return item.getLabel(resolver);
    }

    /**
     * Any other kind of item fails this cast with a ClassCastException.
     */
    public ActionId getActionId() {
        return ((ActionRefSetting) item).getActionId();
    }

    public MenuItemDefinition getItem() {
        return item;
    }
}
