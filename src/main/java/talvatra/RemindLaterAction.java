/*
 * Finishes the survey dialog, passing true to onFinished.
 */
package talvatra;

class RemindLaterAction extends Action2 {
   final SurveyDialog panel;


   RemindLaterAction(SurveyDialog panel) {
      this.panel = panel;
   }

   @Override
   protected void perform() {
      this.panel.onFinished(true);
   }
}
