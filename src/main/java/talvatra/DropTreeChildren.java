package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DropTreeChildren implements ChildrenProvider<FileTreeNode> {

    final DropTargetModel model;

    DropTreeChildren(DropTargetModel model) {
        this.model = model;
    }

    /**
     * Non-selection nodes return all children copied; a selection node returns its child
     * directory nodes that have a change and pass the view filter.
     */
    @Override
    public List getChildren(FileTreeNode node) {
        if (!(node instanceof DirectoryNode)) {
            return new ArrayList(node.getChildNodes());
        } else {
            List result = new ArrayList();
            Iterator i = node.getChildNodes().iterator();

            while (i.hasNext()) {
                FileTreeNode childNode = (FileTreeNode) i.next();
                // Every child of a selection node is assumed to be a DirectoryNode;
                // children with no change or hidden by the view filter are dropped.
                FileNode2 change = ((DirectoryNode) childNode).getChange();
                if (change != null && this.model.isVisibleNode(change)) {
                    result.add(childNode);
                }
            }

            return result;
        }
    }

    @Override
    public int compare(FileTreeNode o1, FileTreeNode o2) {
        return Collation.compare(StringUtils.normalize(o1.getLabel()), StringUtils.normalize(o2.getLabel()));
    }

}
