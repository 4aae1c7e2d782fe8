/*
 * Confirmation dialog for removing items from Subversion control. It offers a choice between
 * removing and deleting locally or only removing, plus a force checkbox. The choices are copied
 * into plain fields when OK is pressed, and callers read them afterwards through perform and
 * isForce.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.LabelFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;

final class RemoveDialog
   extends StandardDialog
{
   /**
    * The confirmation question shown as the dialog's label, worded for the item count and kind.
    */
   private final String title4;
   private ButtonBinding deleteLocallyBox;
   private CheckBoxField forceBox;
   /**
    * Both flags stay false unless performOk ran.
    */
   private boolean deleteLocally;
   private boolean force;

   public RemoveDialog( int fileSize, boolean isDirectory, @NotNull DialogDisplayer dialogRunner )
   {
      super( 268437600, dialogRunner );
      if ( dialogRunner == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "2" ) );
      }

      // Example: one directory gives "Are you sure to remove the directory from version control?".
      this.title4 = RemoveStrings.getRemoveConfirmation( fileSize, isDirectory );
      this.markForceActive();

      this.setTitle( RemoveStrings.getRemoveActionText( fileSize, isDirectory ) );
      this.getOkAction().setLabel( RemoveStrings.getRemoveButtonLabel() );
   }

   @NotNull
   @Override
   protected Control createContent( @NotNull Composite parent )
   {
      if ( parent == null )
      {
         throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
      }

      Composite contentPane = WidgetFactory.createCompositeWithOutline( parent );
      ButtonStyler radioManager = new ButtonStyler();
      // The two options share one ButtonStyler. deleteLocallyBox is kept as a field because
      // performOk reads it, while removeBox is only needed for display.
      this.deleteLocallyBox = new ButtonBinding( RemoveStrings.getRemoveAndDeleteLabel(), radioManager, contentPane );
      ButtonBinding removeBox = new ButtonBinding( RemoveStrings.getRemoveFromSvnLabel(), radioManager, contentPane );
      this.forceBox = new CheckBoxField( RemoveStrings.getForceRemoveLabel(), contentPane );
      // All three controls are bound to the same dialogState.
      this.deleteLocallyBox.setValue( this.dialogState );
      removeBox.setValue( this.dialogState );
      this.forceBox.setValue( this.dialogState );

      FormBuilder builder = FormBuilder.create( contentPane );
      builder.beginRow();
      builder.addSpacer();
      builder.addStretch();
      builder.addSpacer();
      builder.endRow();
      builder.addSpacer();
      builder.addStretch();
      builder.addSpacer();
      builder.add( LabelFactory.create( this.title4, SwtThreads.getHandler().getDisplay(), contentPane ), 0, 0 );
      builder.add( this.deleteLocallyBox, 2, 0, 1, 1 );
      builder.add( removeBox, 4, 0, 1, 1 );
      builder.add( this.forceBox, 6, 0 );
      if ( contentPane == null )
      {
         throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
      }

      return contentPane;
   }

   @Override
   protected void performOk()
   {
      // Read before super.performOk, so the choices are stored before the dialog completes.
      this.deleteLocally = this.deleteLocallyBox.isSelected();
      this.force = this.forceBox.isSelected();
      super.performOk();
   }

   public boolean perform()
   {
      // True when "Remove from SVN control and delete locally" was selected when OK was pressed.
      return this.deleteLocally;
   }

   public boolean isForce()
   {
      return this.force;
   }
}
