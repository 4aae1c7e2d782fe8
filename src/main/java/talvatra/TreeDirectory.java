/*
 * Adds untyped lists of child directories and changes to a tree child.
 */
package talvatra;

import java.util.List;

/**
 * A tree node that holds child directories and the changes made directly in it.
 */
public interface TreeDirectory extends TreeChild {
    List getChildren();

    List getChanges();
}
