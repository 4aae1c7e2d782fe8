/*
 * A change item for a target whose case changed; it keeps only the target and names it in
 * toString.
 */
package talvatra;

public final class CaseChangedItem implements ChangeItem {

    private final ChangeTarget path;

    public CaseChangedItem(ChangeTarget path) {
        this.path = path;
    }

    @Override
    public ChangeTarget getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "Case-changed " + path;
    }
}
