/*
 * Labels column items in the chooser's panels. getText casts each item to TableHandler and returns
 * its name, so an item of any other type throws ClassCastException.
 */
package talvatra;

import com.miratra.app.gui.TableHandler;

class ColumnLabelItem extends LabelProvider {

  final ColumnListEditor editor;

  ColumnLabelItem(final ColumnListEditor editor, final String text) {
    super(text);
    this.editor = editor;
  }

  public String getName(final TableHandler info) {
    return info.getName();
  }

  @Override
  public String getText(final Object item) {
    return this.getName((TableHandler)item);
  }
}
