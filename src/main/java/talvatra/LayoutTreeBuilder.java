/*
 * Builds the branch-tree half of the owner's panel: a toolbar as header and a single-column tree
 * drawn by LayoutTreeRenderer, both stored on the owner for later use.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import com.miratra.common.gui.ViewBuilder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

class LayoutTreeBuilder extends ViewBuilder
{
  final TagBrowserModel2 owner;

  LayoutTreeBuilder(TagBrowserModel2 treePanel)
  {
    owner = treePanel;
  }

  @Override
  protected Control createHeader(Composite composite)
  {
    if (composite==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    owner.toolBar = WidgetFactory.createToolBar(composite);
    return owner.toolBar;
  }

  @Override
  protected Control createContent(Composite composite)
  {
    if (composite==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // The tree is created with a preferred size of 200 by 150 and the renderer that draws each
    // branch row.
    owner.branchTree = SingleColumnTable.create(composite, true, new Point(200, 150), new LayoutTreeRenderer(this));
    // The root node is hidden, so only its children show.
    owner.branchTree.setRootVisible(false);
    // Selection is set silent here; the true is passed as given.
    owner.branchTree.setSelectionSilent(true);

    // The underlying SWT Tree, not the wrapper, is returned as the content control.
    final Tree tree = owner.branchTree.getTree();
    if (tree==null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return tree;
  }
}
