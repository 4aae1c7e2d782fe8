/*
 * Builds a compare action over the current selection. When exactly two nodes are selected, it
 * starts a local file comparison. Otherwise it opens a directory-comparison dialog for the
 * selection's node pair, and on OK a CompareTask hands the diff to the controller's request queue.
 * The create factory gates construction on the selection policy, and the constructor stores its
 * collaborators before calling initialize. isEnabled and execute both test the two-node case
 * first, so the same selection always takes the same branch in both. The options and context
 * fields are package-visible because CompareTask reads them after the dialog closes.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Initiates a repository diff.
 */
public final class CompareAction extends AbstractSvnAction
{
  final ComparePanelContext options;
  private final CompareContext cache;
  private final CheckableProvider checkableProvider;
  final RepositoryController context;

  public static CompareAction create( @NotNull ActionSelection nodes,
                                      RepositoryController context,
                                      CompareContext cache,
                                      CheckableProvider checkableProvider,
                                      ComparePanelContext options )
  {
    // Returns null when the selection policy is not expired, so every caller must check the result
    // for null before using the action.
    if ( !nodes.getPolicy().isExpired() )
    {
      return null;
    }
    else
    {
      return new CompareAction( nodes, context, cache, checkableProvider, options );
    }
  }

  private CompareAction( @NotNull ActionSelection nodes,
                         RepositoryController context,
                         @NotNull CompareContext cache,
                         CheckableProvider checkableProvider,
                         @NotNull ComparePanelContext options )
  {
    super( nodes );
    this.context = context;
    this.checkableProvider = checkableProvider;
    this.cache = cache;
    this.options = options;
    // initialize is called only after every field has been assigned.
    initialize();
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
      // Two selected nodes are accepted at once. Otherwise the node pair must have exactly two
      // entries and the selection must not be mixed.
      if ( nodes.getNodes().size() == 2 )
      {
        return true;
      }

      List pair = nodes.getNodePair();
      return pair.size() == 2 && !nodes.isMixed();
    }
  }

  protected void execute( @NotNull ActionSelection nodes )
  {
    List selected = nodes.getNodes();
    ContextConsumer consumer = this.context.getRequestQueue();
    // This is the same two-node test as in isEnabled. Both nodes are cast to FileNode, and each
    // side becomes its repository URL paired with its last changed revision.
    if ( selected.size() == 2 )
    {
      FileNode left = (FileNode) selected.get( 0 );
      FileNode right = (FileNode) selected.get( 1 );
      CopyFrom l = new CopyFrom( left.resolveRepository(), left.getLastChangedRevision() );
      CopyFrom r = new CopyFrom( right.resolveRepository(), right.getLastChangedRevision() );
      LocalCompareCommand.start( new CopyFromPair( l, r ),
                                 consumer,
                                 this.context.createSession(),
                                 this.context.getListener(),
                                 cache,
                                 PathFormatter.DEFAULT,
                                 this.options.getCacheService(),
                                 this.options.getPreferences().getValue(),
                                 this.context.getFieldContext().getSourceCache() );
    }
    else
    {
      List pair = nodes.getNodePair();
      // This branch is reached only when isEnabled accepted the pair path, so the pair size is
      // asserted rather than handled.
      Log2.assertTrue( pair.size() == 2 );
      DialogDisplayer listener = this.context.getListener();
      CompareDirectoriesDialog dialog = new CompareDirectoriesDialog( (RepositoryNode) pair.get( 0 ),
                                                                      (RepositoryNode) pair.get( 1 ),
                                                                      this.checkableProvider,
                                                                      listener );
      dialog.show( new CompareTask( this, dialog, consumer ) );
    }
  }

  @Override
  protected void execute( @NotNull Object data )
  {
    execute( (ActionSelection) data );
  }

  @Override
  protected boolean isApplicableTo( @NotNull Object data )
  {
    return isEnabled( (ActionSelection) data );
  }
}
