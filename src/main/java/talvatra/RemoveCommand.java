/*
 * Registers the "remove" command and decides whether it is available from the cached file states.
 * execute asks the user through RemoveDialog, then runs a RemoveOperation with the chosen
 * delete-locally and force options.
 */
package talvatra;

import java.io.File;
import java.util.List;

public final class RemoveCommand
   implements Command
{
   public static void register( CommandServer2 target )
   {
      target.registerCommand( "remove", new RemoveCommand(), DialogMessages.withEllipsis( "Remove" ), "Local" );
   }

   private RemoveCommand()
   {
   }

   @Override
   public ExecutionMode getState( FileStatusCache nodes )
   {
      // An empty selection disables the command.
      if ( nodes.getRoots().isEmpty() )
      {
         return ExecutionMode.NO;
      }
      // Every root must pass; a single root outside the accepted states, or a single working-copy
      // root, disables the command.
      for ( File file : nodes.getRoots() )
      {
         FilterSpec state = nodes.getFileState( file );
         if ( !state.matches( RemoveOperation.REMOVABLE_STATES, RemoveOperation.SAFE_REMOVE_STATES ) )
         {
            return ExecutionMode.NO;
         }
         if ( nodes.isWorkingCopyRoot( file ) )
         {
            return ExecutionMode.NO;
         }
      }
      return ExecutionMode.DEFAULT;
   }

   @Override
   public void execute( FileStatusCache nodes, CommandSession2 provider, Finisher view, Project context, Logger2 history )
   {
      RemoveDialog dialog = (RemoveDialog) provider.runResult( new RemoveDialogProvider( this, nodes ) );
      // A null result ends execute without running anything.
      if ( dialog == null )
      {
         return;
      }
      boolean deleteLocal = dialog.perform();
      boolean force = dialog.isForce();
      // The paths come from listStatuses for the provider's current view, and the run is titled
      // "Remove".
      provider.execute( new RemoveOperation( nodes.listStatuses( provider.getCurrentView() ), deleteLocal, force ), RunContext.of( "Remove", true ) );
   }
}
