/*
 * On confirmation, runs EmptyDirRemover on the selected node's root through RefreshingCommand,
 * using the owning action's context and the shared run title.
 */
package talvatra;

class RemoveEmptyDirsConfirm
   extends OkCancelHandler
{
   final FileNode2 node;
   final RemoveEmptyDirsAction owner;

   RemoveEmptyDirsConfirm( RemoveEmptyDirsAction owner, FileNode2 node )
   {
      this.owner = owner;
      this.node = node;
   }

   @Override
   protected void onAffirm()
   {
      RefreshingCommand.run( this.owner.context, new EmptyDirRemover( this.node.getRoot() ), RemoveEmptyDirsAction.getRemoveEmptyDirectoriesTitle() );
   }
}
