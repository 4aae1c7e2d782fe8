/*
 * Action enabled when the selection holds a file. It opens an AnnotateView for that file's
 * repository URL, and on OK, UpdateTask queues an AnnotateCommand. The factory returns null unless
 * the selection policy is expired. The fields are package-visible because UpdateTask reads them
 * when it builds the operation context.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * {@link Action2} that opens a dialog for the selected file and queues a request built from the
 * chosen options.
 */
public final class UpdateAction2 extends AbstractSvnAction
{

  final PanelFactory settings;
  final Locator callbacks;
  final LogHost provider;
  final RepositoryController context;

  public static UpdateAction2 create( @NotNull ActionSelection nodes,
                                      RepositoryController context,
                                      Locator callbacks,
                                      LogHost provider,
                                      PanelFactory settings )
  {
    if ( !nodes.getPolicy().isExpired() )
    {
      return null;
    }
    else
    {
      // The constructor takes provider before callbacks, the reverse of create's parameter order.
      // The arguments here are passed by role, so each one reaches the matching field.
      return new UpdateAction2( nodes, context, provider, callbacks, settings );
    }
  }

  private UpdateAction2( @NotNull ActionSelection nodes,
                         RepositoryController context,
                         @NotNull LogHost provider,
                         @NotNull Locator callbacks,
                         @NotNull PanelFactory settings )
  {
    super( nodes );
    this.context = context;
    this.provider = provider;
    this.callbacks = callbacks;
    this.settings = settings;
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
      return nodes.getFile() != null;
    }
  }

  protected void runUpdate( @NotNull ActionSelection nodes )
  {
    FileNode node = Log2.requireNonNull( nodes.getFile() );
    SvnFieldContext info = context.getFieldContext();
    // This local variable shadows the field. From here on, this.context is the controller and
    // context is the dialog displayer.
    DialogDisplayer context = this.context.getListener();
    RepoUrl url = node.resolveRepository();
    // The view receives the file URL, a presenter built from the controller, and whether the
    // status cache is expired.
    AnnotateView update = new AnnotateView( url,
                                            provider,
                                            info.createPresenter( this.context ),
                                            context,
                                            info.getStatusCache().isExpired() );
    // The task keeps the view, the field context and the URL, so it can read the choices after
    // confirmation.
    update.show( new UpdateTask( this, update, info, url, context ) );
  }

  @Override
  protected void execute( @NotNull Object nodes )
  {
    runUpdate( (ActionSelection) nodes );
  }

  @Override
  protected boolean isApplicableTo( @NotNull Object data )
  {
    return isEnabled( (ActionSelection) data );
  }
}
