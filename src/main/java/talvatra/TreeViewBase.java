package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public abstract class TreeViewBase {
    protected final Tree tree;

    protected TreeViewBase(Composite parent, boolean multi, boolean columns, Point gap) {
        this.tree = new Tree(parent, 0);
    }
}
