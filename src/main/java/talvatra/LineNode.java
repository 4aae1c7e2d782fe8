/*
 * A ContainedItem whose content is a LineType. The constructor hands the type to ContainedItem as
 * its content, and getType casts that content back.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A block of lines in one pane of a merge, kept in its pane's model. Its type tells whether and
 * how the block changed.
 */
public abstract class LineNode extends ContainedItem {
    protected LineNode(final @NotNull ChainedList owner, final @NotNull LineType type) {
        super(owner, type);
    }

    public final @NotNull LineType getType() {
        return (LineType) getContent();
    }
}
