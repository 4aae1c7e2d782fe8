/*
 * Command that hands a list of paths to the Subversion client for removal handling and then
 * reports "Finished". The two sets define which file states RemoveCommand.getState accepts.
 */
package talvatra;

import java.util.List;
import java.util.Set;

public final class RemoveOperation
   implements CommandExecutor
{
   /**
    * RemoveCommand.getState passes this set together with REMOVABLE_STATES to FilterSpec.matches.
    */
   public static final Set SAFE_REMOVE_STATES = NodeStatus2.plus( NodeStatus2.FLAGGED_KINDS, NodeStatus2.COPIED, NodeStatus2.MOVED, NodeStatus2.REMOVED );
   public static final Set REMOVABLE_STATES = ChangeType.anyOf( ChangeType.NORMAL, ChangeType.MODIFIED, ChangeType.ADDED, ChangeType.DELETED );
   private final List paths;
   private final boolean deleteLocal;
   private final boolean force;

   public RemoveOperation( List paths, boolean deleteLocal, boolean force )
   {
      this.paths = paths;
      this.deleteLocal = deleteLocal;
      this.force = force;
   }

   @Override
   public EdtRunnable execute( Context ctx, ResultHandler2 handler, RescanListener target, CommandRequest request, CancelToken manager )
   {
      LOG.info( "Remove '" + this.paths + "' (delete=" + this.deleteLocal + ";force=" + this.force + ")" );
      SvnClientAdapter client = ctx.clientFor( handler.resolveSession( request, manager ) );
      // The third argument is the inverse of deleteLocal, so it is true exactly when the
      // delete-locally option was not chosen.
      client.addFiles( this.paths, this.force, !this.deleteLocal );
      handler.reportMessage( "Finished" );

      // No follow-up runnable is returned.
      return null;
   }
}
