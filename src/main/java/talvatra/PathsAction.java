/*
 * Clipboard action that describes each selected node by its own name. create returns null unless
 * the selection policy is expired.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * {@link Action2} that copies the names of the selected elements to the clipboard.
 */
public final class PathsAction extends AbstractItemsAction
{

  public static PathsAction create( @NotNull ActionSelection nodes, @NotNull Display display )
  {
    if ( !nodes.getPolicy().isExpired() )
    {
      return null;
    }
    else
    {
      return new PathsAction( nodes, display );
    }
  }

  private PathsAction( @NotNull ActionSelection nodes, @NotNull Display display )
  {
    super( nodes, display );
    this.initialize();
  }

  @Override
  protected String describeItem( BrowserNode item )
  {
    // For example, two selected nodes yield their two names, separated by the line separator.
    return item.getName();
  }
}
