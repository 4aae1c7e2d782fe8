/*
 * Location editor for WatchedLocationDialog that calls the dialog's autoFillName after every
 * setLocation, so an empty name field gets a name proposed from the new URL. The constructor
 * parameter owner is the DialogDisplayer handed to the superclass; the field owner is the dialog.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

class WatchedLocationDialogLocationEditor extends CompositeLocationModel {
   final WatchedLocationDialog owner;

   WatchedLocationDialogLocationEditor(WatchedLocationDialog watchedLocationDialog, String title, Composite parent, SvnFieldContext manager, DialogDisplayer owner, boolean isEmptyAllowed, boolean isFormatValidationNeeded) {
      super(title, parent, manager, owner, isEmptyAllowed, isFormatValidationNeeded);
      this.owner = watchedLocationDialog;
   }

   @Override
   public void setLocation(RepoUrl location) {
      super.setLocation(location);
      this.owner.autoFillName();
   }
}
