/*
 * Line node carrying two line links, both null until setLinks stores them together.
 */
package talvatra;

public final class LinkedLineNode extends LineNode {
    private LineLink first;
    private LineLink second;

    public LinkedLineNode(LineNodeOwner owner, LineType type) {
        super(owner, type);
    }

    public LineLink getFirst() {
        return first;
    }

    public LineLink getSecond() {
        return second;
    }

    /**
     * Both arguments are checked before either field is written, so a rejected call leaves the
     * previous links unchanged.
     */
    public void setLinks(LineLink first, LineLink second) {
        if (first == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        if (second == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        this.first = first;
        this.second = second;
    }
}
