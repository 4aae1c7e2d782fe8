/*
 * Factory that builds the RemoveDialog for a selection, so RemoveCommand can let the session's
 * provider create the dialog with the runner it supplies.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RemoveDialogProvider
   implements ResultFactory
{
   final FileStatusCache selection;
   final RemoveCommand command;

   RemoveDialogProvider( RemoveCommand command, FileStatusCache selection )
   {
      this.command = command;
      this.selection = selection;
   }

   public RemoveDialog createDialog( @NotNull DialogDisplayer runner )
   {
      if ( runner == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      // The number of roots picks singular or plural wording, and isFileOnly is passed as the
      // isDirectory flag that picks the noun.
      RemoveDialog removeDialog = new RemoveDialog( this.selection.getRoots().size(), this.selection.isFileOnly(), runner );
      if ( removeDialog == null )
      {
         throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
      }
      return removeDialog;
   }

   @Override
   public BaseDialog create( @NotNull DialogDisplayer runner )
   {
      if ( runner == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }
      // The ResultFactory entry point delegates to createDialog and returns the RemoveDialog typed
      // as BaseDialog.
      RemoveDialog removeDialog = this.createDialog( runner );
      if ( removeDialog == null )
      {
         throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
      }
      return removeDialog;
   }
}
