package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtUtils;

/**
 * Template for an {@link Action2} that copies the selected elements to the clipboard.
 * Subclasses define how each element is described.
 */
abstract class AbstractItemsAction extends AbstractNodeAction
{

  private final Display display;

  /**
   * Describes a specific item for clipboard export.
   *
   * @param item the node to describe.
   * @return a descriptive string for the node.
   */
  protected abstract String describeItem( BrowserNode item );

  protected AbstractItemsAction( @NotNull ActionSelection nodes, @NotNull Display display )
  {
    super( nodes );
    this.display = display;
  }

  @Override
  protected final boolean isEnabled( @NotNull ActionSelection nodes )
  {
    if ( !super.isEnabled( nodes ) )
    {
      return false;
    }
    else
    {
      // Enabled with a focused node or at least one selected node, which matches the two sources
      // reportItems reads from.
      return nodes.getNode() != null || nodes.getCount() > 0;
    }
  }

  /**
   * Copies one line per item: the focused node alone if there is one, otherwise every node in the
   * selection.
   */
  protected final void reportItems( @NotNull ActionSelection nodes )
  {
    RepositoryNode node = nodes.getNode();
    // A focused node wins over the multi-selection, so only that node is copied even when other
    // nodes are selected too.
    if ( node != null )
    {
      showItemNames( Collections.singleton( node ) );
    }
    else
    {
      showItemNames( nodes.getNodes() );
    }
  }

  /**
   * Joins the descriptions with the line separator and puts the result on the clipboard. An empty
   * collection copies an empty string.
   */
  private void showItemNames( Collection items )
  {
    StringBuilder itemString = new StringBuilder();
    boolean first = true;
    Iterator i = items.iterator();
    while ( i.hasNext() )
    {
      BrowserNode item = (BrowserNode) i.next();

      // The separator goes only between items, so the text has no leading or trailing line break.
      if ( !first )
      {
        itemString.append( Settings.LINE_SEPARATOR );
      }

      itemString.append( describeItem( item ) );
      first = false;
    }

    SwtUtils.copyToClipboard( itemString.toString(), display );
  }

  @Override
  protected void execute( @NotNull Object data )
  {
    reportItems( (ActionSelection) data );
  }

  @Override
  protected boolean isApplicableTo( @NotNull Object data )
  {
    return isEnabled( (ActionSelection) data );
  }
}
