/*
 * A change item that pairs a target with the ChangeKind of its change; toString gives, for
 * example, "Committable added " followed by the target.
 */
package talvatra;

public final class CommittableItem implements ChangeItem {

    private final ChangeTarget path;
    private final ChangeKind kind;

    public CommittableItem(ChangeTarget path, ChangeKind kind) {
        this.path = path;
        this.kind = kind;
    }

    @Override
    public ChangeTarget getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "Committable " + kind + " " + path;
    }

    public ChangeKind getKind() {
        return kind;
    }
}
