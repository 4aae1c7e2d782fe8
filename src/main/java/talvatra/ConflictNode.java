/*
 * Style entry wrapping a line node that must not be null, with a mutable resolved flag that starts
 * as false.
 */
package talvatra;

public final class ConflictNode extends StyleEntry {
    private boolean resolved;

    public ConflictNode(LineNode leftNode) {
        super(leftNode);
        if (leftNode == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }
}
