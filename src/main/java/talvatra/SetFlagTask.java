/*
 * When the dialog is affirmed, passes the stored flag to the owner's setFlag.
 */
package talvatra;

class SetFlagTask extends OkCancelHandler {
   final boolean flag;
   final ProjectFrame owner;


   SetFlagTask(ProjectFrame owner, boolean flag) {
      this.owner = owner;
      this.flag = flag;
   }

   @Override
   protected void onAffirm() {
      this.owner.setFlag(this.flag);
   }
}
