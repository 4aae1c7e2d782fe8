/*
 * Action2 that passes execute on to the given DoubleClickable and discards the boolean that
 * doubleClick returns.
 */
package talvatra;

class DoubleClickAction extends Action2 {
  final DoubleClickable handler;
  final TreeViewBase owner;

  DoubleClickAction(final TreeViewBase owner, final DoubleClickable handler) {
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  protected void execute() {
    handler.doubleClick();
  }
}
