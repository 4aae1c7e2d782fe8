/*
 * Action that closes its dialog with a fixed option code; for example option 2 closes it with
 * result 2, logged as "OK - 2".
 */
package talvatra;

public class DialogOptionAction extends Action2 {
   private final int option;
   final BaseDialog dialog;

   public DialogOptionAction(BaseDialog dialog, String text, int option) {
      super();
      this.dialog = dialog;
      this.setText(text);
      this.option = option;
   }

   @Override
   protected void perform() {
      this.dialog.close(this.option);
   }
}
