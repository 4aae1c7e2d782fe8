package talvatra;

import java.util.ArrayList;
import java.util.Collection;

/**
 * When the dialog is confirmed, writes the edited properties back through a refreshing command
 * with progress shown.
 */
class SetPropertiesAction extends OptionHandler4 {
   final PropertyEditorDialog job;
   final StatusLoader owner;

   SetPropertiesAction(StatusLoader owner, PropertyEditorDialog job) {
      super();
      this.owner = owner;
      this.job = job;
   }

   @Override
   protected void onAffirm() {
      // The dialog's rows become the property entries the operation writes.
      Collection properties = new ArrayList();
      for (Object item : this.job.getSelectedItems()) {
         ContentRecord record = (ContentRecord) item;
         properties.add(PropertyEntry2.create(record.getName(), record.getContent(), record.isBinary()));
      }
      RefreshingCommand.run(
       this.owner.context, new PropertySyncOperation(this.owner.root, properties, true, true), RunContext.create("Set Properties")
      );
   }
}
