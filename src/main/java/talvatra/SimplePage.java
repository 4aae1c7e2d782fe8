/*
 * A page of the merge dialog that builds a left/right PanelPair, lays out an outlined composite on
 * the left, and returns the right side as its content. It offers no focus controls and no close
 * button.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.PanelPair;
import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class SimplePage extends MultiComponentPanel {
   final MergeDialog owner;

   SimplePage(final MergeDialog owner, final String name, final String title, final FocusManager focusManager) {
      super(name, title, focusManager);
      this.owner = owner;
   }

   @Override
   protected Control createContent(final Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         PanelPair pair = PanelPair.create(parent);
         Composite composite1 = WidgetFactory.createCompositeWithOutline(pair.getLeft());
         // The layout calls set margins and indents around a separator in one row; no controls are
         // placed in this composite.
         FormBuilder builder = FormBuilder.of(composite1);
         builder.margin(2);
         builder.newRow();
         builder.margin(2);
         builder.indent(2);
         builder.separator();
         builder.indent(2);
         // The page returns the right half, not the composite built above.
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
      return Collections.emptySet();
   }

    @Override
    public boolean hasCloseButton() {
        return false;
    }
}
