/*
 * Tree node for the branch option view. A node is a text group with an unmodifiable child list, a
 * leaf wrapping one NamedBranch, or the root, which has neither; both factory methods attach the
 * new node as a child before returning it.
 */
package talvatra;

import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class OptionNode extends TreeNode2 {
    public final String text;
    public final NamedBranch option;
    public final List children2;
    public int depth;

    public static OptionNode createRoot() {
        return new OptionNode(null, null, null);
    }

    private OptionNode(String text, NamedBranch option, List children2) {
        this.text = text;
        this.option = option;
        this.children2 = children2;
    }

    public OptionNode withChildren(@NotNull String text, List children) {
        // The list is wrapped as a read-only view, not copied, so later changes to the caller's
        // list still show through.
        final OptionNode newNode = new OptionNode(text, null, Collections.unmodifiableList(children));
        addChild(newNode);
        return newNode;
    }

    public OptionNode withOption(@NotNull NamedBranch option) {
        final OptionNode newNode = new OptionNode(null, option, null);
        addChild(newNode);
        return newNode;
    }
}
