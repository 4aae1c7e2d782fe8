/*
 * Action that starts the empty-directory cleanup for a single selected target. When the target's
 * change type allows it, performWithTargets asks for confirmation. The confirm handler then runs
 * EmptyDirRemover on the node's root.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RemoveEmptyDirsAction
   extends ActionHandler2
{
   public RemoveEmptyDirsAction( @NotNull ActionState state, @NotNull ActionContext context )
   {
      super( state, context );
      if ( state == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      if ( context == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
      }

      this.initialize();
   }

   @Override
   protected boolean isApplicable( ListTargets items, TargetSet target )
   {
      // No target or several targets give null here, which disables the action.
      FileNode2 node = target.getSingleTarget();
      if ( node == null )
      {
         return false;
      }
      else
      {
         ChangeType changeType = node.getChangeType();
         // Only these change types enable the action.
         return changeType == ChangeType.UNCHANGED || changeType == ChangeType.UNVERSIONED || changeType == ChangeType.MODIFIED || changeType == ChangeType.REPLACED || changeType == ChangeType.COPIED || changeType == ChangeType.CONFLICTED || changeType == ChangeType.MOVED || changeType == ChangeType.RENAMED;
      }
   }

   @Override
   protected void performWithTargets( ActionState state, TargetSet target )
   {
      FileNode2 node = target.getSingleTarget();
      if ( node == null )
      {
         return;
      }
      // The OK handler is attached after the dialog is built, and nothing runs until the user
      // confirms.
      TimedConfirmDialog dialog = new TimedConfirmDialog( "Remove Empty Directories", "Do you want to start searching for empty directories?", "Found empty directories will be marked for removal.", "Start", false, null, this.context.getSettings() );
      dialog.setOkHandler( new RemoveEmptyDirsConfirm( this, node ) );
   }

   /**
    * The list-based entry point does nothing; all work goes through performWithTargets.
    */
   @Override
   protected void perform( ActionState state, ListTargets items )
   {
   }

   /**
    * The shared run title, also used by RemoveEmptyDirsConfirm.
    */
   static RunContext getRemoveEmptyDirectoriesTitle()
   {
      return RunContext.of( "Remove Empty Directories" );
   }
}
