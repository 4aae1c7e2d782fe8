/*
 * Action that opens a dialog for creating a repository directory under the selected node; on OK,
 * MkdirTask queues the creation. It is enabled only when the selection yields a node. execute
 * refuses with a message when the controller shows a fixed revision instead of HEAD. Otherwise a
 * branch-layout lookup on the target URL sets the extended flag passed to the dialog.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Launches a dialog that creates a new directory in the repository.
 */
public final class MkdirAction extends AbstractNodeAction
{
  final RepositoryController context;

  public static Action2 create( @NotNull RepositoryController context )
  {
    // The selection comes from the picker's status panel rather than from the caller.
    Action2 action = new MkdirAction( context.getPicker().getStatusPanel(), context );
    action.setText( RepositoryBrowserTexts.getLocalizedCreateDirLabel() );
    action.setDescription( RepositoryBrowserTexts.getCreateDirDescription() );
    action.setIcon( AppIcons.getSmallCreateDirectory() );
    return action;
  }

  public MkdirAction( @NotNull ActionSelection nodes, @NotNull RepositoryController context )
  {
    super( nodes );
    this.context = context;
    this.initialize();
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
      return nodes.getNode() != null;
    }
  }

  protected void execute( @NotNull ActionSelection nodes )
  {
    RepositoryNode node = Log2.requireNonNull( nodes.getNode() );
    RepositoryPath location = node.getLocation();
    DialogDisplayer context = this.context.getListener();
    // The controller URL is required to be non-null and is resolved against the node's location to
    // give the base URL for the new directory.
    RepoUrl url = Log2.requireNonNull( this.context.getUrl() ).resolve( location );
    Long revision = this.context.getRevision();
    // A non-null revision means a past revision is displayed. Only a null revision allows
    // creation, so here a message is shown and nothing is created.
    if ( revision != null )
    {
      Dialogs.showQuestion( RepositoryBrowserTexts.getCreateDirectoryLabel(),
                            "Creating a directory is only possible if the HEAD is showing.",
                            "Currently, the repository state at revision " + revision + " is shown.",
                            false,
                            context );
    }
    else
    {
      // extended stays true unless a layout is found whose matcher exists and reports the URL as
      // known. For example, a URL recognised by a layout's matcher gives false.
      boolean extended = true;
      TagBranchLayout rule = this.context.getFieldContext().getClient().findLayout( url, false );
      if ( rule != null )
      {
        BranchLayout matcher = rule.getMatcher();
        if ( matcher != null && matcher.isKnown( url ) )
        {
          extended = false;
        }
      }

      CreateRepositoryDirectoryDialog dialog = new CreateRepositoryDirectoryDialog( location,
                                            extended,
                                            this.context.getFieldContext().getPathTracker(),
                                            context );
      dialog.show( new MkdirTask( this, dialog, url, context, location ) );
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
