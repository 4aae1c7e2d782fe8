/*
 * Clipboard action that describes each selected node by the name of the repository URL it resolves
 * to, one line per node. create returns null unless the selection policy is expired.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * {@link Action2} that copies the repository location of the selected elements to the clipboard.
 */
public final class TargetNamesAction extends AbstractItemsAction
{
  public static TargetNamesAction create( @NotNull ActionSelection nodes, @NotNull Display display )
  {
    if ( !nodes.getPolicy().isExpired() )
    {
      return null;
    }
    else
    {
      return new TargetNamesAction( nodes, display );
    }
  }

  private TargetNamesAction( @NotNull ActionSelection nodes, @NotNull Display display )
  {
    super( nodes, display );
    this.initialize();
  }

  @Override
  protected String describeItem( BrowserNode item )
  {
    // Uses the resolved repository URL's name, whereas PathsAction uses the node's own name.
    return item.resolveRepository().getName();
  }
}
