/*
 * OK handler for the AnnotateView. It reads the chosen log query and two flags, and builds a
 * LogOperationContext from the owning action and the field context. It then queues an
 * AnnotateCommand for the file URL at the controller's current revision.
 */
package talvatra;

class UpdateTask extends OkCancelHandler
{
  final AnnotateView update;
  final SvnFieldContext info;
  final RepoUrl path;
  final DialogDisplayer context;
  final UpdateAction2 owner;

  UpdateTask( UpdateAction2 updateAction2,
              AnnotateView update,
              SvnFieldContext info,
              RepoUrl path,
              DialogDisplayer context )
  {
    super();
    owner = updateAction2;
    this.update = update;
    this.info = info;
    this.path = path;
    this.context = context;
  }

  @Override
  protected void onAffirm()
  {
    LogQuery query = this.update.getPath();
    // Without a query the handler returns early and nothing is queued.
    if ( query == null )
    {
      return;
    }

    boolean forceText = this.update.isForceText();
    boolean blameAllRevisions = this.update.isBlameAllRevisions();
    ClientContext client = owner.context.getTarget();
    // The operation context combines the owner's callbacks, provider, settings and controller with
    // the presenter, source cache, path tracker, provider, client factory and workspace. These
    // last items come from the field context captured when the view opened.
    LogOperationContext operation = LogOperationContext.create( owner.callbacks,
                                                                owner.provider,
                                                                this.info.createPresenter( owner.context ),
                                                                owner.settings,
                                                                this.info.getSourceCache(),
                                                                owner.context,
                                                                this.info.getPathTracker(),
                                                                this.info.getProvider(),
                                                                this.info.getClientFactory(),
                                                                this.info.getWorkspace() );
    // The revision is read from the controller at confirmation time, not when the view opened. The
    // command is given the flags, the client and the dialog displayer.
    owner.context.getRequestQueue().accept( new AnnotateCommand( RepositoryTarget.create( this.path,
                                                                        owner.context.getRevision() ),
                                                        query,
                                                        forceText,
                                                        blameAllRevisions,
                                                        client,
                                                        operation,
                                                        this.context ) );
  }
}
