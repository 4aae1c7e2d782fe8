/*
 * Column chooser used by the columns dialog. Its panel titles become ColumnLabelItem instances.
 * When defaults exist, the action menu gains a reset entry that rewrites the left and right models
 * of the page's chooser.
 */
package talvatra;

import com.miratra.app.gui.ColumnDefaults;
import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.TableHandler;

class ColumnListEditor extends DualTableChooser {

  final ColumnDefaults defaults;
  final ColumnOrderModel orderModel;
  final ColumnsPage page;

  ColumnListEditor(final ColumnsPage page, final boolean sortable, final ColumnDefaults defaults, final ColumnOrderModel model) {
    super(sortable);
    this.page = page;
    this.defaults = defaults;
    this.orderModel = model;
  }

  @Override
  protected TableHandler createPanelTitle(final String text) {
    return new ColumnLabelItem(this, text);
  }

  @Override
  protected void registerActions(final MenuBuilder menu) {
    super.registerActions(menu);
    // With no defaults there is nothing to reset to, so both the separator update and the reset
    // entry are left out.
    if (this.defaults != null) {
      menu.updateSeparatorState();
      // This reads page.listEditor, which ColumnsPage assigns only after this editor's constructor
      // returns, so it must run after construction.
      menu.addItem(new ResetToDefaultsAction(this.orderModel, this.page.listEditor.getLeftModel(), this.page.listEditor.getRightModel(), this.defaults));
    }
  }
}
