/*
 * Menu action that applies a change between two linked positions through its owning menu's host.
 */
package talvatra;

class ApplyChangeAction3 extends Action2 {
  final LinkedPosition source;
  final LinkedPosition target;
  final BlockActionBase owner;

  ApplyChangeAction3(final BlockActionBase menu, final String caption, final LinkedPosition source, final LinkedPosition target) {
    super(caption);
    this.owner = menu;
    this.source = source;
    this.target = target;
  }

  @Override
  protected void perform() {
    // fromLeft is read when the action runs; when it is false, source and target swap places and
    // the flag passed is false.
    if (owner.fromLeft) {
      owner.host.applyChangeBetween(source, target, true);
    } else {
      owner.host.applyChangeBetween(target, source, false);
    }
  }
}
