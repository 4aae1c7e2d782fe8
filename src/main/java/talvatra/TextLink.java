/*
 * A link span in a LinkedTextPane: start is inclusive, end is exclusive (as findLinkAt tests
 * them), and target is the non-null string passed to the link handler.
 */
package talvatra;

final class TextLink {
    final int start;
    final int end;
    final String target;

    public TextLink(int i, int i2, String str) {
        if (str == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        this.start = i;
        this.end = i2;
        this.target = str;
    }
}
