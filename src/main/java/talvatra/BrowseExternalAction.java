package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * {@link Action2} that works on the external definition of the selected node.
 */
public final class BrowseExternalAction extends AbstractSvnAction
{
  private final RevisionSource revisionSource;
  private final DialogDisplayer context;

  public BrowseExternalAction( ActionSelection nodes, RevisionSource revisionSource, DialogDisplayer context )
  {
    super( nodes );
    // Registers itself with the selection so it hears about selection changes, and does this
    // before its own fields are set.
    nodes.registerListener( (SelectionListener) this );
    this.revisionSource = revisionSource;
    this.context = context;
  }

  @Override
  protected boolean isEnabled( @NotNull ActionSelection nodes )
  {
    if ( !super.isEnabled( nodes ) )
    {
      return false;
    }
    else
    {
      RepositoryNode node = nodes.getNode();
      // Enabled only for an external node that has an external definition, which performAction
      // relies on when it casts.
      return node instanceof ExternalNode && ( (ExternalNode) node ).getExternal() != null;
    }
  }

  /**
   * Updates the resolved target of the selected external. A Subversion failure is reported quietly
   * through the dialog context and is not rethrown.
   */
  protected void performAction( @NotNull ActionSelection nodes )
  {
    RepositoryNode node = (RepositoryNode) Log2.requireNonNull( nodes.getNode() );
    ExternalInfo external = (ExternalInfo) Log2.requireNonNull( ( (ExternalNode) node ).getExternal() );
    try
    {
      ExternalUpdater.update( external.getResolvedTarget(), null, this.revisionSource );
    }
    catch ( SubversionException exception )
    {
      ExceptionReporter.reportSvnErrorQuietly( exception, this.context, CommandExecutor.execute );
    }
  }

  @Override
  protected void execute( @NotNull Object data )
  {
    performAction( (ActionSelection) data );
  }

  @Override
  protected boolean isApplicableTo( @NotNull Object data )
  {
    return isEnabled( (ActionSelection) data );
  }
}
