/*
 * Handles the property editor's OK: it runs a PropertySyncOperation over the dialog's items on the
 * owner's root through RefreshingCommand, labelled "Set Properties".
 */
package talvatra;

import java.util.Collection;

class SetPropertiesAction extends OkCancelHandler {
   final PropertyEditorDialog job;
   final StatusLoader owner;

   SetPropertiesAction(StatusLoader owner, PropertyEditorDialog job) {
      super();
      this.owner = owner;
      this.job = job;
   }

   @Override
   protected void onAffirm() {
      Collection properties = this.job.getSelectedItems();
      RefreshingCommand.run(
       this.owner.context, new PropertySyncOperation(this.owner.root, properties, true, true), RunContext.create("Set Properties")
      );
   }
}
