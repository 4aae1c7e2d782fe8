/*
 * Gives a tree the child list of a compare tree directory node; any other node type fails the
 * cast.
 */
package talvatra;

import java.util.List;

/**
 * Supplies the sub directories of a compare tree directory; its files are shown in the table.
 */
final class PathPainter implements ChildProvider {
    PathPainter() {
    }

    @Override
    public List getChildren(Object node) {
        return ((DirNode) node).getChildren();
    }
}
