/*
 * Builds the project panel of the owning frame: a toolbar header and a file tree, both tied to the
 * owner's fields. createHeader stores the new toolbar in owner.projectToolBar, and createContent
 * builds the tree of the owner's file table inside a CompositeWrapper and labels its nodes with
 * ItemLabelProvider. Focus is tracked through the table's selection key.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

import com.miratra.app.gui.CompositeWrapper;
import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.WidgetFactory;

class ToolBarPanelPart extends MultiComponentPanel {
   final ProjectFrame owner;


   ToolBarPanelPart(ProjectFrame owner, String id, String title, FocusManager focusManager) {
      super(id, title, focusManager);
      this.owner = owner;
   }

   @Override
   protected Control createHeader(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // A second call replaces the toolbar the owner holds.
         this.owner.projectToolBar = WidgetFactory.createToolBar(parent);
         ToolBar toolBar = this.owner.projectToolBar;
         if(toolBar == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return toolBar;
         }
      }
   }

   @Override
   protected Control createContent(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         CompositeWrapper wrapper = CompositeWrapper.create(parent);
         // The tree is built in the wrapper's top control, but the wrapper's composite is what the
         // panel receives.
         this.owner.fileTableController.getTable().createTree(false, new Point(180, 150), wrapper.getTopControl());
         this.owner.fileTableController.getTable().installTreeListener(new ItemLabelProvider(this));
         Composite composite = wrapper.getComposite();
         if(composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return composite;
         }
      }
   }

   @Override
   protected Set getFocusControls() {
      // Only the table's selection key counts as a focus control for this panel.
      return Collections.singleton(this.owner.fileTableController.getTable().getSelectionKey());
   }
}
