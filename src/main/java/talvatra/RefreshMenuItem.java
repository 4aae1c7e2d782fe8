/*
 * Toggle action created by LogTable.createContextMenu that copies its own selected state onto the
 * table panel and then refreshes the tree.
 */
package talvatra;

class RefreshMenuItem extends Action2 {
  final LogTable model;

  RefreshMenuItem(final LogTable owner) {
    model = owner;
  }

  @Override
  protected void runAction() {
    model.selectionModel.setToggled(isSelected());
    model.tree.refreshTree();
  }
}
