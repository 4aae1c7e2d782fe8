/*
 * OK handler for the directory dialog. It reads the target path, the structure flag and the
 * comment, wraps them in a StandardLayoutOperation, and queues that operation as a controller
 * command. The command is also given the node location joined with the entered target path.
 */
package talvatra;

class MkdirTask extends OkCancelHandler
{
  final CreateRepositoryDirectoryDialog dialog;
  final RepoUrl path;
  final DialogDisplayer context;
  final RepositoryPath location;
  final MkdirAction owner;

  MkdirTask( MkdirAction mkdirAction,
             CreateRepositoryDirectoryDialog dialog,
             RepoUrl path,
             DialogDisplayer context,
             RepositoryPath location )
  {
    owner = mkdirAction;
    this.dialog = dialog;
    this.path = path;
    this.context = context;
    this.location = location;
  }

  @Override
  protected void onAffirm()
  {
    RepositoryPath target = this.dialog.getTargetPath();
    boolean addToPath = this.dialog.isStructureCreated();
    String comment = this.dialog.getSelectedText();
    // The operation uses the base URL that was captured when the dialog opened, together with a
    // new session. The joined location names the directory being created.
    this.owner.context.getRequestQueue()
                      .accept( this.owner.context.createCommand( new StandardLayoutOperation( this.path,
                                                                                               target,
                                                                                               addToPath,
                                                                                               comment,
                                                                                               this.owner.context.createSession(),
                                                                                               this.context ),
                                                                   RepositoryPath.join( this.location,
                                                                                  target ) ) );
  }
}
