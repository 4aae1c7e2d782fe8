/*
 * Holds a parent target as a change item. The constructor dereferences the target, so it must not
 * be null, and it passes the target's path to Log2.requireNonNull.
 */
package talvatra;

public final class EmptyParentItem implements ChangeItem {

    private final ChangeTarget parent;

    public EmptyParentItem(ChangeTarget parent) {
        Log2.requireNonNull(parent.getPath());
        this.parent = parent;
    }

    @Override
    public ChangeTarget getPath() {
        return parent;
    }

    @Override
    public String toString() {
        return "Empty parent " + parent;
    }
}
