/*
 * Action handler for removing items from version control. It has two entry points, the file list
 * and the tree selection, and each opens a RemoveDialog with a confirm callback that carries the
 * targets. isApplicable decides availability from the states of the list items and of the selected
 * tree nodes.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Remove-from-version-control action, usable from both the tree selection and the file list.
 */
public final class WorkingCopyRemoveAction
   extends ActionHandler2
{
   public WorkingCopyRemoveAction( @NotNull ActionState state, @NotNull ActionContext context )
   {
      super( state, context );
      // A null argument raises an IllegalArgumentException that names its position: 0 for state
      // and 1 for context.
      if ( state == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      if ( context == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
      }
      // initialize runs only after both checks have passed.
      this.initialize();
   }

   @Override
   protected boolean isApplicable( ListTargets items, TargetSet target )
   {
      // A list item in a safe state makes the action available on its own, even if the tree
      // selection is empty.
      if ( items.containsAny( RemoveOperation.SAFE_REMOVE_STATES ) )
      {
         return true;
      }
      else if ( target.size() != 0 && target.allInSet( RemoveOperation.REMOVABLE_STATES ) )
      {
         // One busy node in the selection disables the action, so nothing is removed while it is
         // still being worked on.
         for ( FileNode2 node : (Set<FileNode2>) target.getTargets() )
         {
            if ( node.isBusy() )
            {
               return false;
            }
         }
         // Reached only when the selection is non-empty, every node is in a removable state and
         // none is busy.
         return true;
      }
      // Neither a safe list item nor a fully removable selection, so the action is off.
      return false;
   }

   @Override
   protected void performWithTargets( ActionState state, TargetSet target )
   {
      // The tree path always passes true for isDirectory, so the dialog text says directories.
      RemoveDialog dialog = new RemoveDialog( target.size(), true, this.context.getSettings() );
      // The confirm callback keeps this handler, the dialog and the targets, so the removal can
      // run after the user answers.
      dialog.show( new RemoveSelectionConfirm( this, dialog, target ) );
   }

   @Override
   protected void perform( ActionState state, ListTargets items )
   {
      // The list path passes false, so the dialog text says files.
      RemoveDialog dialog = new RemoveDialog( items.size(), false, this.context.getSettings() );
      dialog.show( new RemoveItemConfirm( this, dialog, items ) );
   }

   static RunContext getRemoveLabel()
   {
      return RunContext.of( "Remove" );
   }
}
