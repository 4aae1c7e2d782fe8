/*
 * Offers an action, for an external node in the repository browser, that resolves the external's
 * definition to a repository target and opens a new browser window on it. isEnabled restricts the
 * selection to external nodes that have a definition. execute relies on that restriction for its
 * casts, and it reports resolution failures instead of throwing.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * {@link Action2} that opens a repository browser window on the target of the selected
 * external definition.
 */
public final class BrowseExternalAction extends AbstractSvnAction
{
  /**
   * Logger handed to the quiet error report when resolving a target fails.
   */
  private static final Logger2 LOG = Loggers.getLogger("talvatra.repository.ui");

  private final RepositoryBrowserContext browserContext;
  private final DialogDisplayer context;

  public BrowseExternalAction( ActionSelection nodes, RepositoryBrowserContext browserContext, DialogDisplayer context )
  {
    super( nodes );
    this.browserContext = browserContext;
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
      // Enabled only for an external node that has an external definition, which execute relies
      // on when it casts.
      return node instanceof ExternalNode && ( (ExternalNode) node ).getExternal() != null;
    }
  }

  /**
   * Resolves the external's target and shows it at the external's revision. A Subversion failure
   * while resolving is reported quietly through the dialog context and opens no window.
   */
  @Override
  protected void execute( @NotNull ActionSelection nodes )
  {
    RepositoryNode node = Log2.requireNonNull( nodes.getNode() );
    ExternalInfo external = Log2.requireNonNull( ( (ExternalNode) node ).getExternal() );
    final RepositoryTarget target;
    try
    {
      target = external.getResolvedTarget();
    }
    catch ( SubversionException exception )
    {
      ExceptionReporter.reportSvnErrorQuietly( exception, this.context, LOG );
      return;
    }
    // The revision shown is the one carried by the resolved target, passed together with the
    // browser context the new window runs in.
    RepositoryBrowserWindow.open( target, target.getRevision(), this.browserContext );
  }
}
