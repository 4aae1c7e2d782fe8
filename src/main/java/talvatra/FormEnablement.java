/*
 * Rule that enables or disables an editor through EnablementController.setEditorEnabled, can also
 * hide it, and can take focus for its editor when asked.
 */
package talvatra;

import java.util.List;

class FormEnablement implements EnablementRule {
   private final Editor editor;
   private final boolean releaseFocusOnDisable;
   private final boolean hideWhenDisabled;

   FormEnablement(Editor editor, boolean releaseFocusOnDisable, boolean hideWhenDisabled) {
      this.editor = editor;
      this.releaseFocusOnDisable = releaseFocusOnDisable;
      this.hideWhenDisabled = hideWhenDisabled;
   }

   @Override
   public void apply(boolean enabled, List focusTargets) {
      EnablementController.setEditorEnabled(this.editor, enabled, this.hideWhenDisabled, focusTargets);
   }

   @Override
   public boolean releaseFocus() {
      if(!this.releaseFocusOnDisable) {
         return false;
      } else {
         this.editor.requestFocus();
         return true;
      }
   }
}
