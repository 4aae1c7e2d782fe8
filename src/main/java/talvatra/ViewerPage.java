/*
 * A merge dialog page whose content is a table-style PanelPair. The owner's session is shown in
 * the left half at a preferred size of 180 by 150, and the right half is returned. Focus goes to
 * the session's selection key, and the page has no close button.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.PanelPair;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class ViewerPage extends MultiComponentPanel {
   final MergeDialog owner;

   ViewerPage(final MergeDialog owner, final String name, final String title, final FocusManager focusManager) {
      super(name, title, focusManager);
      this.owner = owner;
   }

   @Override
   protected Control createContent(final Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         PanelPair pair = PanelPair.createWithTable(parent);
         // The session fills the left half; nothing else is added there before the right half is
         // returned.
         this.owner.session.show(true, new Point(180, 150), pair.getLeft());
         Composite rightPanel = pair.getRight();
         if(rightPanel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return rightPanel;
         }
      }
   }

   @Override
   protected Set getFocusControls() {
      return Collections.singleton(this.owner.session.getSelectionKey());
   }

   @Override
   public boolean hasCloseButton() {
      return false;
   }
}
